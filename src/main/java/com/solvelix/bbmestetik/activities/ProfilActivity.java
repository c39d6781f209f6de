/*
 * Profile hub that asks the server for the user's profile summary tagged "getprofilbilgileri" and,
 * in postData, fills in completion percentage, points, name and photo. The request is sent from
 * onCreate and again from onResume, so the first opening sends it twice and every return to the
 * screen refreshes the data. Most rows open other screens; the invite row shares a text containing
 * sabitler.mobilkod, and the logout row posts "cikis", clears the stored key and restarts at
 * GirisActivity.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.CircleTransform;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilActivity extends GenelActivity {


    GenelActivity activity;

    TextView TVbilgiTamamlamaYazi,TVpuan,TVadSoyad,TVkisiselBilgiler;
    ProgressBar PBkisiselBilgiler;
    ImageView IVprofilFotografi;
    LinearLayout LLkisiselBilgilerim,LLbildirimlerim,LLarkadasiniDavetEt,LLyardimDestek,LLayarlar,LLcikis,LLbilgiTamamlamaYazi,LLrandevularim,LLpuanlarim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        activity=this;

        LLkisiselBilgilerim=(LinearLayout)findViewById(R.id.LLkisiselBilgilerim);
        LLbildirimlerim=(LinearLayout)findViewById(R.id.LLbildirimlerim);
        LLarkadasiniDavetEt=(LinearLayout)findViewById(R.id.LLarkadasiniDavetEt);
        LLyardimDestek=(LinearLayout)findViewById(R.id.LLyardimDestek);
        LLayarlar=(LinearLayout)findViewById(R.id.LLayarlar);
        LLcikis=(LinearLayout)findViewById(R.id.LLcikis);
        LLbilgiTamamlamaYazi=(LinearLayout)findViewById(R.id.LLbilgiTamamlamaYazi);
        TVbilgiTamamlamaYazi=(TextView)findViewById(R.id.TVbilgiTamamlamaYazi);
        TVpuan=(TextView)findViewById(R.id.TVpuan);
        TVkisiselBilgiler=(TextView)findViewById(R.id.TVkisiselBilgiler);
        PBkisiselBilgiler=(ProgressBar)findViewById(R.id.PBkisilBilgiler);
        TVadSoyad=(TextView)findViewById(R.id.TVadSoyad);
        IVprofilFotografi=(ImageView)findViewById(R.id.IVprofilFotografi);

        LLyardimDestek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent YardimDestek=new Intent(activity,YardimDestekActivity.class);
                activity.startActivity(YardimDestek);

            }
        });

        LLayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Ayarlar=new Intent(activity,AyarlarActivity.class);
                activity.startActivity(Ayarlar);

            }
        });

        LLbildirimlerim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Bildirimler=new Intent(activity,BildirimlerActivity.class);
                activity.startActivity(Bildirimler);

            }
        });

        LLarkadasiniDavetEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // mobilkod is used here as the user's referral code, the value a new user types
                // into the referral field on the registration screen.
                sendIntent.putExtra(Intent.EXTRA_TEXT, sabitler.mobilkod + " referans kodumu kullanarak sen de Ornek Klinik uygulamasına kayıt ol, Yaptığın alışverişlerden puan kazan. İndirmek için uygulama.example/indir");
                sendIntent.setType("text/plain");
                // ACTION_SEND with text/plain lets the system offer any app that can share plain
                // text.
                startActivity(sendIntent);
            }

        });

        LLkisiselBilgilerim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ProfilBilgileri=new Intent(activity,ProfilBilgileriActivity.class);
                activity.startActivity(ProfilBilgileri);

            }
        });

        LLcikis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,String> veriler=new HashMap<String, String>();
                veriler.put("cikis","1");
                // The key is placed in the map before the static field is cleared below, so the
                // logout request still carries the current key.
                veriler.put("key", sabitler.Key);
                // The request is sent without waiting for its reply; local logout goes ahead
                // whatever the server answers.
                new SayfalarPost(activity,veriler,"cikisyap",true).execute("");

                sabitler.Key="";
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("key");
                // Only "key" is removed; with it gone, LauncherActivity treats the next launch as
                // logged out.
                editor.commit();
                Intent Giris=new Intent(activity,GirisActivity.class);
                activity.startActivity(Giris);
                // finishAffinity also closes the activities below this one in the task, so back
                // cannot return to logged-in screens.
                activity.finishAffinity();


            }
        });


       actionBarClick(activity,"PROFİL");
       menulerClick(activity,"Profil");

       HashMap<String ,String> veriler=new HashMap<String ,String>();
       veriler.put("getProfilBilgileri","1");
       veriler.put("key",sabitler.Key);
       // The reply arrives in postData under this tag.
       new SayfalarPost(activity,veriler,"getprofilbilgileri",true).execute("");


    }
    public void postData(JSONObject data, String referans) throws JSONException {

        if(referans.equals("getprofilbilgileri")) {
            if (data.getBoolean("success") == true) {
              JSONObject profilbilgileri=data.getJSONObject("profilbilgileri");

              // "yuzde" is a whole-number string: "75" shows "%75" and sets the bar to 75; a
              // non-integer value makes parseInt throw NumberFormatException.
              TVkisiselBilgiler.setText("%"+profilbilgileri.getString("yuzde"));
              PBkisiselBilgiler.setProgress(Integer.parseInt(profilbilgileri.getString("yuzde")));
              TVpuan.setText(profilbilgileri.getString("puan")+" PUAN");
              TVadSoyad.setText(profilbilgileri.getString("ad")+" "+profilbilgileri.getString("soyad"));

              // The hint row is hidden only when the percentage is exactly 100.
              if(TVkisiselBilgiler.getText().equals("%100")){

              TVbilgiTamamlamaYazi.setText("Profilinizdeki tüm bilgileri güncellediğiniz için teşekkür ederiz.");
              LLbilgiTamamlamaYazi.setVisibility(View.GONE);
              }

                Ion.with(IVprofilFotografi)
                        .placeholder(R.drawable.yukleniyor3)
                        .load(sabitler.url+"server/files/" + profilbilgileri.getString("img"));

                // An empty "img" means no uploaded photo, so the bundled default picture is drawn
                // with the circular transform instead of a server file.
                if(profilbilgileri.getString("img").equals("")){
                  Picasso.with(activity).load(R.drawable.profil_fotografi).transform(new CircleTransform()).placeholder(R.drawable.profil_fotografi).into(IVprofilFotografi);

                 }
                 else {
                     // Uploaded photos are fetched from sabitler.url plus "server/files/" plus the
                     // file name and cropped to a circle.
                     Picasso.with(activity).load(sabitler.url + "server/files/" + profilbilgileri.getString("img")).transform(new CircleTransform()).placeholder(R.drawable.profil_fotografi).into(IVprofilFotografi);
                 }


            }

            else {
                // Any unsuccessful reply shows the no-connection message, whatever the server's
                // actual reason was.
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }

    }
    @Override
    protected void onResume(){
        // Refreshing here makes changes made on screens opened from this one, such as profile
        // details, appear on return.
        super.onResume();
        HashMap<String ,String> veriler=new HashMap<String ,String>();
        veriler.put("getProfilBilgileri","1");
        veriler.put("key",sabitler.Key);
        new SayfalarPost(activity,veriler,"getprofilbilgileri",true).execute("");


    }

}
