/*
 * Runs the contact screen, whose rows are defined in the layout and get their behaviour here. The
 * social rows open the matching app and fall back to a web address when the app can't take the
 * link. The call row opens the dialer, and the map row opens a labelled location. The message row
 * opens a text dialog that posts a complaint or suggestion through SayfalarPost tagged "sorusor".
 * postData turns the server's success flag into a toast.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IletisimActivity extends GenelActivity {

    GenelActivity activity;
    LinearLayout LLharita;
    LinearLayout LLhizliAra;
    LinearLayout LLmesajYaz;
    ImageView IViletisim;
    RelativeLayout RLfacebook;
    RelativeLayout RLinstagram;
    RelativeLayout RLtwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iletisim);

        activity = this;
        LLharita = (LinearLayout) findViewById(R.id.LLharita);
        LLhizliAra = (LinearLayout) findViewById(R.id.LLhizliAra);
        LLmesajYaz = (LinearLayout) findViewById(R.id.LLmesajYaz);
        RLfacebook = (RelativeLayout) findViewById(R.id.RLfacebook);
        RLinstagram = (RelativeLayout) findViewById(R.id.RLinstagram);
        RLtwitter = (RelativeLayout) findViewById(R.id.RLtwitter);

        RLtwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampledoctor"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampledoctor")));
                }
            }
        });
        // setPackage limits the intent to the Instagram app, so startActivity throws
        // ActivityNotFoundException when that app is missing. The catch then opens the web profile
        // in any browser.
        RLinstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/exampleclinic");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/exampleclinic")));
                }
            }
        });

        // The URL scheme depends on what getFacebookPageURL finds installed on the device.
        RLfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = getFacebookPageURL(activity);
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });

        // Sends through the same "addSoru" request as a service question, but with tur "2" and
        // hedef_id "0", so the message is tied to no service. The reply comes back to postData as
        // "sorusor".
        LLmesajYaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                builder.setTitle("Şikayet - Önerinizi Bildiriniz");
                final EditText input = new EditText(activity);
                input.setLines(10);
                input.setPadding(15,15,15,15);
                input.setTextColor(Color.parseColor("#4DBDFD"));
                input.setGravity(Gravity.TOP);
                builder.setView(input);
                builder.setPositiveButton("Gönder",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                HashMap<String, String> veriler = new HashMap<>();
                                veriler.put("addSoru","1");
                                veriler.put("hedef_id","0");
                                veriler.put("tur","2");
                                veriler.put("key", sabitler.Key);
                                veriler.put("soru",input.getText().toString());
                                new SayfalarPost(activity, veriler, "sorusor", true).execute("");
                            }
                        });
                builder.setNegativeButton("İptal",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        LLhizliAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "02120000000";
                Uri call = Uri.parse("tel:" + number);
                Intent surf = new Intent(Intent.ACTION_DIAL, call);
                startActivity(surf);
            }
        });

        // Builds a geo: URI with the coordinates and a q parameter of the form "lat, lng(label)".
        // The label then names the pin. Uri.encode escapes the spaces, comma and parentheses in
        // the query.
        LLharita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = "Example Clinic";
                String uriBegin = "geo:41.000000, 29.000000";
                String query = "41.000000, 29.000000(" + label + ")";
                String encodedQuery = Uri.encode(query);
                String uriString = uriBegin + "?q=" + encodedQuery;
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        actionBarClick(activity, "İLETİŞİM");
        menulerClick(activity, "Iletisim");
        IViletisimMoraBoya(activity);

    }

    public static String FACEBOOK_URL = "https://www.facebook.com/example.doctor/";
    public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

    //method to get the right URL to use in the intent
    public String getFacebookPageURL(Context context) {
        // Returns one of three strings. A NameNotFoundException means the Facebook app is not
        // installed, so the plain web URL is returned.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // At or above this version code the web URL is wrapped in a facewebmodal link. Below
            // it the page-id form is used.
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Only the "sorusor" reply is handled here. A missing "success" key throws JSONException out
     * of this method.
     */
    @Override
    public void postData(JSONObject data, String referans) throws JSONException {
        if (referans.equals("sorusor")){
            if (data.getBoolean("success")){
                Toast.makeText(activity, "Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
