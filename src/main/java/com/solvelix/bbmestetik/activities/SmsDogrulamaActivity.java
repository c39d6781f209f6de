/*
 * Verifies a phone number with a six-digit SMS code. The number and a mobil flag arrive as Intent
 * extras, and typed digits are mirrored into six single-character boxes. A full code is posted to
 * the server under the reference "gonder", either automatically once six digits are entered or
 * from the confirm button. Server replies come back through postData: it stores the returned key
 * and mobil code and opens the main page when mobil is "1", opens registration otherwise, or
 * briefly shows an error panel. A 180-second countdown runs at the end of onCreate and again after
 * each successful resend, and keeps the resend button disabled until it runs out.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsDogrulamaActivity extends GenelActivity {

    TextView TVmusteriTelefon;
    EditText ETdogrulamaKodu;
    TextView TVtekrarGonder;
    Button BtekrarGonder;
    Button Bonayla;
    TextView P1,P2,P3,P4,P5,P6;

    GenelActivity activity;
    FrameLayout FLhata;

    /**
     * telefon needs at least 11 characters, since the display formatting reads up to index 11.
     * mobil is replaced by the extra in onCreate, so its "" default does not survive.
     */
    String telefon, mobil="";
    LinearLayout LLcontainer;
    /**
     * Seconds left on the resend countdown; tekrargonderbaslat resets it to 180 and each tick
     * subtracts one.
     */
    int gecensure=180;
    CountDownTimer sayac;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_dogrulama);

        activity=this;

        // Both extras are read without checks, so this screen must be started with telefon and
        // mobil set.
        Bundle extras=getIntent().getExtras();

        telefon=extras.getString("telefon");
        mobil=extras.getString("mobil");

        TVmusteriTelefon=(TextView)findViewById(R.id.TVmusteriTelefon);
        ETdogrulamaKodu=(EditText)findViewById(R.id.ETdogrulamaKodu);
        TVtekrarGonder=(TextView)findViewById(R.id.TVtekrarGonder);
        BtekrarGonder=(Button)findViewById(R.id.BtekrarGonder);
        FLhata=(FrameLayout)findViewById(R.id.FLhata);
        LLcontainer=(LinearLayout)findViewById(R.id.LLcontainer);

        // Tapping the container or any digit box raises the keyboard for ETdogrulamaKodu, which
        // holds the actual code; the six P boxes only display its characters.
        LLcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        // Skips the first character and groups the rest, so for example "05321234567" becomes "0
        // (532) 123 45 67".
        TVmusteriTelefon.setText("0 "+"("+telefon.substring(1,4)+")"+" "+telefon.substring(4,7)
                +" "+telefon.substring(7,9)+" "+telefon.substring(9,11));

        P1=(TextView)findViewById(R.id.P1);
        P2=(TextView)findViewById(R.id.P2);
        P3=(TextView)findViewById(R.id.P3);
        P4=(TextView)findViewById(R.id.P4);
        P5=(TextView)findViewById(R.id.P5);
        P6=(TextView)findViewById(R.id.P6);

        P1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        P2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        P3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        P4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        P5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        P6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ETdogrulamaKodu, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        ETdogrulamaKodu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            // The change is accepted when the character at start is one of 0 to 9, or when start
            // is past the end, as after deleting the last character. The loop compares that
            // character with each i as a string; the array only sets the loop bound. Otherwise the
            // text is reset with its last character dropped, so typing "a" after "12" leaves "12".
            // That setText runs this watcher again.
            @Override
            public void onTextChanged(CharSequence s, int start, int i1, int i2) {
                boolean control=false;

                String sayı[]=new String[]{"0","1","2","3","4","5","6","7","8","9"};

                if(s.length()-1<start){
                    control=true;
                }else {
                    for (int i=0; i<sayı.length; i++){
                        if(String.valueOf(s.charAt(start)).equals(String.valueOf(i))){
                            control=true;
                        }
                    }
                }
                if(control==false){
                    ETdogrulamaKodu.setText(s.toString().substring(0,s.length()-1));
                }

            }

            // Each length first clears the boxes beyond it. The loop then copies character i into
            // box i+1, so with "123" P1 to P3 show 1, 2, 3 and P4 to P6 are blank. Characters past
            // the sixth have no box.
            @Override
            public void afterTextChanged(Editable s) {

                if(ETdogrulamaKodu.getText().length()==0){
                    P1.setText("");
                    P2.setText("");
                    P3.setText("");
                    P4.setText("");
                    P5.setText("");
                    P6.setText("");
                }
                if(ETdogrulamaKodu.getText().length()==1){
                    P2.setText("");
                    P3.setText("");
                    P4.setText("");
                    P5.setText("");
                    P6.setText("");
                }
                if(ETdogrulamaKodu.getText().length()==2){

                    P3.setText("");
                    P4.setText("");
                    P5.setText("");
                    P6.setText("");
                }
                if(ETdogrulamaKodu.getText().length()==3){

                    P4.setText("");
                    P5.setText("");
                    P6.setText("");
                }
                if(ETdogrulamaKodu.getText().length()==4){

                    P5.setText("");
                    P6.setText("");
                }
                if(ETdogrulamaKodu.getText().length()==5){

                    P6.setText("");
                }
                for(int i=0; i<ETdogrulamaKodu.getText().length(); i++){
                    if(i==0){
                        P1.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                    if(i==1){
                        P2.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                    if(i==2){
                        P3.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                    if(i==3){
                        P4.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                    if(i==4){
                        P5.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                    if(i==5){
                        P6.setText(String.valueOf(ETdogrulamaKodu.getText().toString().charAt(i)));
                    }
                }

                // Reaching exactly six characters enables the confirm button and sends the
                // verification at once, without a tap. Any other length greys the button out
                // again.
                if(ETdogrulamaKodu.getText().length()==6){
                    Bonayla.setClickable(true);
                    Bonayla.setBackgroundColor(Color.parseColor("#982c72"));

                    HashMap<String, String> veriler=new HashMap<String, String>();
                    veriler.put("sifreonay", "1");
                    veriler.put("telefon", telefon);
                    veriler.put("smssifre", ETdogrulamaKodu.getText().toString());
                    // The Firebase token is added only when it is longer than one character. A
                    // missing token, or an exception while reading it, leaves androidtoken out of
                    // the request.
                    String Token="";
                    try {
                        if (FirebaseInstanceId.getInstance().getToken()!=null){
                            Token=FirebaseInstanceId.getInstance().getToken();
                        }
                    } catch (final Exception e) {

                    }
                    if(Token.length()>1){
                        veriler.put("androidtoken", Token);
                    }
                    veriler.put("mobil", mobil);
                    // The reply arrives in postData under the reference "gonder".
                    new SayfalarPost(activity, veriler, "gonder", true).execute("");

                }else {
                    Bonayla.setClickable(false);
                    Bonayla.setBackgroundColor(Color.parseColor("#999593"));
                }


            }
        });

        // Asks the server to send a new code; on success postData restarts the countdown.
        BtekrarGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> veriler=new HashMap<String, String>();
                veriler.put("giris", "1");
                veriler.put("telefon", telefon);
                new SayfalarPost(activity, veriler, "tekrarkodgonder", true).execute("");
            }
        });


        // Bonayla is assigned only here, after the watcher is attached. The tekrargonderbaslat
        // call must stay after this line, because its setText("") fires the watcher, which uses
        // Bonayla.
        Bonayla=(Button)findViewById(R.id.Bonayla);
        // Manual confirm builds the same payload as the automatic send. It shows a toast and sends
        // nothing unless the code has exactly six characters.
        Bonayla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean kontrol=false;

                HashMap<String, String> veriler=new HashMap<String, String>();
                veriler.put("sifreonay", "1");
                veriler.put("telefon", telefon);
                veriler.put("smssifre", ETdogrulamaKodu.getText().toString());
                // A null token throws at Token.length() inside the try below, so the field is
                // simply left out.
                String Token= FirebaseInstanceId.getInstance().getToken();
                try{
                    if(Token.length()>1){
                        veriler.put("androidtoken", Token);
                    }
                }catch (Exception ex){

                }
                veriler.put("mobil", mobil);

                if(!(ETdogrulamaKodu.getText().toString().length()==6)){
                    kontrol=true;
                    Toast.makeText(activity, "Lütfen Onay Kodunu Doğru Giriniz.", Toast.LENGTH_LONG).show();
                }

                if(kontrol==false){
                    new SayfalarPost(activity, veriler, "gonder", true).execute("");
                }
            }
        });
        tekrargonderbaslat();
    }

    @Override
    public void postData(JSONObject data, String referans) throws JSONException {
        // Handles the verification reply. On success with mobil "1", the key and mobil code are
        // saved to default SharedPreferences and to the static fields in sabitler before
        // AnaSayfaActivity opens. Any other mobil value passes telefon and mobil on to
        // KayitActivity. This screen finishes in both cases.
        if(referans.equals("gonder")){
            if(data.getBoolean("success")){
                if(mobil.equals("1")){
                    SharedPreferences sPref= PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor=sPref.edit();
                    editor.putString("key", data.getString("key"));
                    editor.putString("mobilkod", data.getString("mobilkod"));
                    editor.commit();
                    sabitler.Key=data.getString("key");
                    sabitler.mobilkod=data.getString("mobilkod");
                    Intent AnaSayfa= new Intent(activity, AnaSayfaActivity.class);
                    activity.startActivity(AnaSayfa);
                    activity.finish();
                }else {
                    Intent Kayit = new Intent(activity, KayitActivity.class);
                    Kayit.putExtra("telefon", telefon);
                    Kayit.putExtra("mobil", mobil);
                    activity.startActivity(Kayit);
                    activity.finish();
                }

            }else {

                // On failure the error panel is shown for 5000 ms. The TimerTask runs on the
                // Timer's own thread, so hiding the view goes through the Handler, which is bound
                // to the thread that ran postData. The timer cancels itself after its one run.
                final Handler handler=new Handler();
                final Timer timer=new Timer(false);

                FLhata.setVisibility(View.VISIBLE);
                TimerTask timerTask= new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FLhata.setVisibility(View.GONE);
                            }
                        });
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 5000);
            }
        }

        // A successful resend restarts the 180-second countdown and clears the entered code.
        if(referans.equals("tekrarkodgonder")){
            if(data.getBoolean("success")){
                tekrargonderbaslat();
            }else {
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        sayac.cancel();
        super.onDestroy();
    }

    /**
     * Restarts the resend countdown. Both buttons are disabled and greyed, and the code is
     * cleared, which through the watcher empties all six boxes. A CountDownTimer of gecensure*1000
     * = 180000 ms then ticks every second. The label first shows "180 Sn", and later ticks show
     * only the bare number. When the timer finishes, the label hides, the resend button is enabled
     * with the morborder background, and the code is cleared again.
     */
    public void tekrargonderbaslat(){
        gecensure=180;
        TVtekrarGonder.setText(gecensure+" Sn");
        TVtekrarGonder.setVisibility(View.VISIBLE);
        Bonayla.setClickable(false);
        Bonayla.setBackgroundResource(R.drawable.griborder_griback_yuvarlak);
        ETdogrulamaKodu.setText("");
        BtekrarGonder.setClickable(false);
        BtekrarGonder.setBackgroundResource(R.drawable.griborder_griback_yuvarlak);
        sayac=new CountDownTimer(gecensure*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gecensure=gecensure-1;
                TVtekrarGonder.setText(gecensure+"");
            }

            @Override
            public void onFinish() {
                TVtekrarGonder.setVisibility(View.GONE);
                Bonayla.setClickable(false);
                Bonayla.setBackgroundResource(R.drawable.griborder_griback_yuvarlak);
                BtekrarGonder.setClickable(true);
                BtekrarGonder.setBackgroundResource(R.drawable.morborder_morback_yuvarlak);
                ETdogrulamaKodu.setText("");
            }
        }.start();
    }
}
