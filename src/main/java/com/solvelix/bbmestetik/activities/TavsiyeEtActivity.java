/*
 * Shows the user's referral code and total points, fetched from the server when the screen opens.
 * A button shares an invitation text containing the code through a plain-text ACTION_SEND intent.
 * The action bar and menu are set up through the inherited GenelActivity helpers.
 */
package com.solvelix.bbmestetik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TavsiyeEtActivity extends GenelActivity {

    Button BtavsiyeEt;
    GenelActivity activity;
    TextView TVmobilKod, TVtoplamPuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tavsiye_et);

        activity=this;

        TVmobilKod=(TextView)findViewById(R.id.TVmobilKod);
        TVtoplamPuan=(TextView)findViewById(R.id.TVtoplamPuan);

        actionBarClick(activity, "DAVET ET");
        menulerClick(activity, "TavsiyeEt");

        BtavsiyeEt=(Button)findViewById(R.id.BtavsiyeEt);
        BtavsiyeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text uses sabitler.mobilkod, which SmsDogrulamaActivity fills after a
                // successful verification, not the value shown in TVmobilKod.
                Intent sendIntent= new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        sabitler.mobilkod+" referans kodumu kullanarak sen de Ornek Klinik uygulamasına kayıt ol, Yaptığın alışverişlerden puan kazan. İndirmek için indir.example" );
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // The request sends sabitler.Key, and the reply comes back through postData.
        HashMap<String, String> veriler=new HashMap<String, String>();
        veriler.put("getTavsiyeBilgileri", "1");
        veriler.put("key", sabitler.Key);
        new SayfalarPost(activity, veriler, "tavsiyebilgileri", true).execute("");

    }

    /**
     * referans is not checked because this screen sends only one request. The reply must contain a
     * tavsiyebilgiler object with mobilkod and puan, or getJSONObject and getString throw
     * JSONException.
     */
    @Override
    public void postData(JSONObject data, String referans) throws JSONException {
        JSONObject tavsiyebilgiler=data.getJSONObject("tavsiyebilgiler");
        TVmobilKod.setText(tavsiyebilgiler.getString("mobilkod"));
        TVtoplamPuan.setText(tavsiyebilgiler.getString("puan"));
    }
}
