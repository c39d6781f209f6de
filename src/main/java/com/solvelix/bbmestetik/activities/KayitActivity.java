/*
 * Collects the registration form, posts it to the server and, on success, stores the returned
 * session values and opens the main screen. The launching intent decides the form: its "mobil"
 * extra hides the name and gender block for "0", and for "2" shows it, checks it and sends its
 * values. The confirm button builds a field map and hands it to SayfalarPost tagged "gonder", and
 * postData reacts to that tag. closeKeyboardOnClick walks the layout tree so touching empty areas
 * hides the soft keyboard.
 */
package com.solvelix.bbmestetik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;
import com.solvelix.bbmestetik.utils.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KayitActivity extends GenelActivity {
    GenelActivity activity;
    /**
     * Both are overwritten from intent extras in onCreate; mobil is later compared with equals, so
     * the launching intent must supply it.
     */
    String mobil="",telefon;
    LinearLayout LLcontainer,LLmusteriBilgi;
    ImageView IVsoruIsareti;
    Spinner Scinsiyet;
    EditText ETad,ETsoyad,ETreferansKodu;
    Button Bonayla;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit);
        activity=this;
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with both "telefon" and "mobil" set.
        Bundle extras = getIntent().getExtras();
        telefon = extras.getString("telefon");
        mobil = extras.getString("mobil");
        IVsoruIsareti=(ImageView) findViewById(R.id.IVsoruIsareti);
        ETad=(EditText)findViewById(R.id.ETad);
        ETsoyad=(EditText)findViewById(R.id.ETsoyad);
        ETreferansKodu=(EditText)findViewById(R.id.ETreferansKodu);
        Scinsiyet=(Spinner)findViewById(R.id.Scinsiyet);
        LLmusteriBilgi=(LinearLayout)findViewById(R.id.LLmusteriBilgi);
        LLcontainer=(LinearLayout)findViewById(R.id.LLcontainer);
        // Run once over the whole container, so every non-input view below it gets the
        // hide-keyboard touch listener.
        closeKeyboardOnClick(LLcontainer,activity);

       IVsoruIsareti.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String mesaj="Eğer arkadaşınız tarafından size gönderilen bir referans kodu varsa bu alana giriniz. Yoksa tamamla diyerek üyeliğinizi başlatabilirsiniz.";
               AlertDialog.Builder builder=new AlertDialog.Builder(activity);
               builder.setTitle("Referans Kodu Nedir?");
               TextView TVmesaj=new TextView(activity);
               TVmesaj.setText(mesaj);
               TVmesaj.setTextSize(18);
               TVmesaj.setPadding(15,15,15,15);
               builder.setView(TVmesaj);
               // The handler is empty because the dialog's positive button already dismisses it,
               // which is all this help popup needs.
               builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {

                   }
               });
               builder.show();
           }

       });




        Bonayla=(Button)findViewById(R.id.Bonayla);
        Bonayla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts as a flag: 0 lets the request go out, 1 marks a failed validation and
                // blocks it.
                byte kontrol=0;

                HashMap<String, String> veriler = new HashMap<String, String>();
                veriler.put("kayitonay", "1");
                veriler.put("telefon", telefon);
                veriler.put("mobil", mobil);
                // The referral code is optional and is sent even when empty; for mobil "0" these
                // four entries are the whole request.
                veriler.put("referanskodu",ETreferansKodu.getText().toString());


                if (mobil.equals("2")) {

                    // Only exactly empty strings are rejected; a name made of spaces passes this
                    // check.
                    if(ETad.getText().toString().equals("") || ETsoyad.getText().toString().equals("")){
                        Toast.makeText(activity, "Ad ve Soyad Boş Olamaz", Toast.LENGTH_LONG).show();
                        kontrol=1;
                    }

                    // These are added even when validation failed, which does no harm because the
                    // map is dropped when kontrol is 1.
                    veriler.put("ad", ETad.getText().toString());
                    veriler.put("soyad", ETsoyad.getText().toString());
                    // The spinner already has its adapter by the time a click can happen, so the
                    // selection is "KADIN" or "ERKEK".
                    veriler.put("cinsiyet", Scinsiyet.getSelectedItem().toString());
                }

                if(kontrol==0) {
                    // The "gonder" tag is what postData matches to recognise the reply to this
                    // request.
                    new SayfalarPost(activity, veriler, "gonder", true).execute("");
                }

            }
        });

        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("KADIN");
        spinnerArray.add("ERKEK");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Scinsiyet.setAdapter(adapter);


       // Any value other than "0" or "2" leaves the block at the visibility set in the layout.
       if(mobil.equals("0")) {
           LLmusteriBilgi.setVisibility(View.GONE);
       }
       else if(mobil.equals("2")) {
           LLmusteriBilgi.setVisibility(View.VISIBLE);
       }
    }
    @Override
    public void postData(JSONObject data, String referans) throws JSONException {


        // Replies tagged with anything else are ignored here.
        if(referans.equals("gonder")){
            if( data.getBoolean("success")){

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                // getString throws JSONException when the field is missing, and postData passes
                // that on to its caller.
                editor.putString("key", data.getString("key"));
                editor.putString("mobilkod",data.getString("mobilkod"));
                // commit writes synchronously, so the key is saved before this screen finishes and
                // a later launch can find it.
                editor.commit();

                // The static copies let other screens attach the key to their requests without
                // reading preferences again.
                sabitler.Key=data.getString("key");
                sabitler.mobilkod=data.getString("mobilkod");


                Intent AnaSayfa=new Intent(activity,AnaSayfaActivity.class);
                activity.startActivity(AnaSayfa);
                // Finishing removes the registration screen, so back from the main screen does not
                // return here.
                activity.finish();



            }
            else{
                // The text shown comes from the server's "error" field.
                Toast.makeText(activity,"Kayıt Olurken Hata Oluştu, Mesaj : "+data.getString("error"),Toast.LENGTH_SHORT).show();
            }
        }


    }
    /**
     * Recursive: each view that is neither an EditText nor a Button gets a listener, then each
     * child of a ViewGroup is visited. For container, inner layout, EditText, the two layouts get
     * listeners and the EditText keeps normal focus handling.
     */
    public static void closeKeyboardOnClick(View view, final Activity activity) {

        if (!(view instanceof EditText) && !(view instanceof Button)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    utility.hideSoftKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs after the keyboard is hidden.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                closeKeyboardOnClick(innerView, activity);
            }
        }

    }
}
