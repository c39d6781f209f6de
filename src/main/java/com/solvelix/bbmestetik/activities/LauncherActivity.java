/*
 * Splash screen that waits about one second and then routes the user. With no stored key it opens
 * GirisOncesiActivity; otherwise it copies the stored key and mobilkod into sabitler and posts a
 * key login tagged "keygiris", adding the Firebase token when one is available. postData then
 * opens the appointments, points or main screen depending on the "gidecegimsayfa" extra, or clears
 * the stored credentials and returns to the pre-login screen.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends GenelActivity {
    GenelActivity activity;
    /**
     * Default target; onFinish replaces it with the intent extra, and null or unknown values still
     * lead to the main screen in postData.
     */
    String gidecegimsayfa="anasayfa";
    CountDownTimer sayac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        activity=this;

                // Total time and tick interval are both 1000 ms, so onTick does nothing useful and
                // onFinish fires after about a second.
                sayac=new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        Bundle extras = getIntent().getExtras();
                        // The catch covers a null extras bundle; when the bundle exists but lacks
                        // the key, getString yields null, which postData treats like "anasayfa".
                        try {
                        gidecegimsayfa=extras.getString("gidecegimsayfa");
                       }catch(Exception e){
                           gidecegimsayfa="anasayfa";
                        }

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LauncherActivity.this.getApplicationContext());
                        // "tanimsiz" is the default returned when no key was ever saved, so it
                        // marks a user who has not logged in.
                        String _key = sharedPref.getString("key", "tanimsiz");
                        if (_key.equals("tanimsiz")) {
                            Intent GirisOncesi = new Intent(activity, GirisOncesiActivity.class);
                            activity.startActivity(GirisOncesi);
                            activity.finish();
                        } else {
                            sabitler.Key = sharedPref.getString("key", "");
                            sabitler.mobilkod = sharedPref.getString("mobilkod", "");

                            HashMap<String, String> veriler = new HashMap<String, String>();
                            veriler.put("giris", "1");

                            String Token = "";
                            try {
                                // The token is sent only when it is non-null and longer than one
                                // character; any exception is swallowed so the login goes ahead
                                // without it.
                                if (FirebaseInstanceId.getInstance().getToken() != null) {
                                    Token = FirebaseInstanceId.getInstance().getToken();
                                }
                                if (Token.length() > 1) {
                                    veriler.put("androidtoken", Token);
                                }
                            } catch (Exception e) {
                            }
                            veriler.put("key", sabitler.Key);
                            new SayfalarPost(activity, veriler, "keygiris", true).execute("");
                        }
                    }
                }.start();


    }
    @Override
    protected void onDestroy() {
        // Leaving the splash early stops the timer, so no next screen opens behind the user.
        sayac.cancel();
        super.onDestroy();
    }
    public void postData(JSONObject data, String referans) throws JSONException {
        if (referans.equals("keygiris")) {
            if (data.getBoolean("success")) {

                Intent gidileceksayfa = new Intent(activity,AnaSayfaActivity.class);

                // The literal is on the left so a null gidecegimsayfa does not throw; for example
                // "puan" opens PuanlarActivity and "abc" keeps AnaSayfaActivity.
                if("randevu".equals(gidecegimsayfa)){
                    gidileceksayfa = new Intent(activity,RandevularActivity.class);
                }
                else if("puan".equals(gidecegimsayfa)){
                    gidileceksayfa = new Intent(activity,PuanlarActivity.class);
                }


                activity.startActivity(gidileceksayfa);
                activity.finish();
            } else {
                // A rejected key is cleared from memory and storage, so the next launch goes
                // straight to the pre-login screen without another request.
                sabitler.Key="";
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("key");
                editor.remove("mobilkod");
                editor.commit();

                Intent GirisOncesi = new Intent(activity, GirisOncesiActivity.class);
                activity.startActivity(GirisOncesi);
                activity.finish();
            }
        }

    }
}
