/*
 * Shows one service's details, fetched by id from the server, and lets the user send a question
 * about that service. onCreate reads the service id and title from the launching intent and starts
 * a SayfalarPost request tagged "hizmetbilgileri". postData later receives the JSON reply and
 * builds every view in code inside LLhizmet: the photo area, the title row, the description and
 * the question button. The button opens a dialog that posts a second request tagged "sorusor".
 * That reply comes back through the same postData and is answered with a toast.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.utils.CustomSliderView;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UiIslemler;
import com.solvelix.bbmestetik.utils.sabitler;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class HizmetBilgileriActivity extends GenelActivity {

    GenelActivity activity;
    LinearLayout LLhizmet;
    ScrollView SVhizmet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hizmet_bilgileri);

        activity = this;
        LLhizmet = (LinearLayout) findViewById(R.id.LLhizmet);
        SVhizmet = (ScrollView) findViewById(R.id.SVhizmet);

        // The launching intent must carry "hizmetadi", the title shown in the action bar, and
        // "hizmetid", the id sent to the server.
        Bundle extras = getIntent().getExtras();

        actionBarClick(activity, extras.getString("hizmetadi"));
        menulerClick(activity, "HizmetBilgileri");

        // The "getHizmetDetaylar" flag plus the service id and key make up the detail request. The
        // reply reaches postData with referans "hizmetbilgileri", the tag passed here.
        HashMap<String, String> veriler = new HashMap<>();
        veriler.put("getHizmetDetaylar","1");
        veriler.put("hizmet_id", extras.getString("hizmetid"));
        veriler.put("key", sabitler.Key);
        new SayfalarPost(activity, veriler, "hizmetbilgileri", true).execute("");

    }

    /**
     * Chooses what to do from the referans string handed to the SayfalarPost call that made the
     * request: "hizmetbilgileri" builds the page and "sorusor" reports the result of a sent
     * question. Any other referans is ignored.
     */
    @Override
    public void postData(JSONObject data, String referans) throws JSONException {
        if (referans.equals("hizmetbilgileri")){
            // The reply must hold a "hizmet" object with id, fotograf, video_link, baslik and
            // aciklama. A missing key makes getString throw JSONException, which leaves this
            // method before the remaining views are added.
            JSONObject hizmet = data.getJSONObject("hizmet");
            // Declared final so the question dialog's send handler can capture it as hedef_id.
            final String hizmet_id = hizmet.getString("id");

            LinearLayout LLhaberUst = UiIslemler.LL(activity);
            LLhaberUst.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, 0, 0, 0, 15));
            LLhaberUst.setOrientation(LinearLayout.VERTICAL);
            LLhaberUst.setGravity(Gravity.CENTER);
            LLhizmet.addView(LLhaberUst);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenwidth = metrics.widthPixels;

            // The photo file names arrive as one comma-separated string. For example,
            // "a.jpg,b.jpg" gives two entries and takes the slider branch, while "a.jpg" gives one
            // entry and takes the single-image branch. An empty string also splits to one element.
            final String [] fotograflar = hizmet.getString("fotograf").split(",");

            final SliderLayout slider = new SliderLayout(activity);
            // The tag records whether the slider was put on screen. It stays "henuzeklenmedi" in
            // the single-image branch and becomes "eklendi" only after addView in the multi-photo
            // branch. The check further down reads this tag.
            slider.setTag("henuzeklenmedi");

            final String videolink = hizmet.getString("video_link");
            if (fotograflar.length<=1){
                ImageView IVhaberFotograf = new ImageView(activity);
                // The image height is set from the screen's pixel width.
                IVhaberFotograf.setLayoutParams(UiIslemler.LP(MATCH_PARENT, screenwidth, 0, 0, 0, 0));
                IVhaberFotograf.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                IVhaberFotograf.setAdjustViewBounds(true);
                LLhaberUst.addView(IVhaberFotograf);

                IVhaberFotograf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link is opened only when it is longer than five characters, so a blank
                        // or very short video_link makes the tap do nothing.
                        if (videolink.length()>5) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(videolink));
                            startActivity(browse);
                        }
                    }
                });

                // Ion loads the file asynchronously from the server's files folder and shows the
                // yukleniyor drawable until the image arrives.
                Ion.with(IVhaberFotograf)
                        .placeholder(R.drawable.yukleniyor)
                        .load(sabitler.url+"server/files/"+fotograflar[0]);
            }else if (fotograflar.length>1) {
                slider.setLayoutParams(UiIslemler.LP(MATCH_PARENT, screenwidth, 0, 0, 0, 0));

                // The map's keys are the string forms of the array index, so two photos give "0"
                // and "1", each mapped to a full file URL.
                HashMap<String,String> HashMapForURL = new HashMap<String, String>();
                for (int fotoindex = 0 ; fotoindex < fotograflar.length ; fotoindex++){
                    HashMapForURL.put(String.valueOf(fotoindex), sabitler.url+"server/files/"+fotograflar[fotoindex]);
                }

                // Auto-cycling is stopped before slides are added, so the slider changes only when
                // the user swipes.
                slider.stopAutoCycle();
                // Slides are added in the HashMap's key iteration order.
                for(String name : HashMapForURL.keySet()){
                    CustomSliderView sliderView = new CustomSliderView(activity);
                    sliderView
                            .image(HashMapForURL.get(name))
                            .setScaleType(BaseSliderView.ScaleType.CenterInside);
                    // Each slide carries its index string in its bundle under "extra".
                    sliderView.bundle(new Bundle());
                    sliderView.getBundle().putString("extra",name);

                    slider.addSlider(sliderView);

                    // Every slide gets the same tap behaviour as the single image and opens
                    // video_link under the same length rule.
                    sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            if (videolink.length()>5) {
                                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(videolink));
                                startActivity(browse);
                            }
                        }
                    });

                }
                slider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                slider.setCustomAnimation(new DescriptionAnimation());
                slider.setPadding(0, 0, 0, 0);
                LLhaberUst.addView(slider);

                // Set only after the slider has been added to LLhaberUst.
                slider.setTag("eklendi");
            }

            LinearLayout LLindicator = new LinearLayout(activity);
            LLindicator.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT));
            LLindicator.setOrientation(LinearLayout.VERTICAL);
            LLindicator.setGravity(Gravity.CENTER);
            LLhizmet.addView(LLindicator);

            // The indicator is created and attached to the slider in both branches. It is placed
            // in its own centred row below the photo area, not inside the slider.
            PagerIndicator indicator = new PagerIndicator(activity);
            indicator.setIndicatorStyleResource(R.drawable.maviindicator, R.drawable.griindicator);
            indicator.setLayoutParams(UiIslemler.LP(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 0, 0, Gravity.CENTER));
            slider.setCustomIndicator(indicator);
            indicator.setGravity(Gravity.CENTER);

            // The current position is reset to the first slide only when slides were added. In the
            // single-image branch the tag is still "henuzeklenmedi", so this call is skipped.
            if (slider.getTag().equals("eklendi")) {
                slider.setCurrentPosition(0);
            }

            LLindicator.addView(indicator);

            LinearLayout LLbaslik = new LinearLayout(activity);
            LLbaslik.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), 0));
            LLbaslik.setOrientation(LinearLayout.HORIZONTAL);
            LLhizmet.addView(LLbaslik);

            TextView TVhaberBaslik = new TextView(activity);
            TVhaberBaslik.setLayoutParams(UiIslemler.LP(0, WRAP_CONTENT, 1));
            TVhaberBaslik.setText(hizmet.getString("baslik"));
            TVhaberBaslik.setTypeface(Typeface.DEFAULT_BOLD);
            TVhaberBaslik.setTextSize(20);
            TVhaberBaslik.setTextColor(Color.parseColor("#1E5DAB"));
            LLbaslik.addView(TVhaberBaslik);

            ImageView IVcomment = new ImageView(activity);
            IVcomment.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(25, activity), UiIslemler.dptopx(25, activity), 0, 0, 20, 0, Gravity.BOTTOM));
            IVcomment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            IVcomment.setImageResource(R.drawable.question);
            IVcomment.setAdjustViewBounds(true);
            LLbaslik.addView(IVcomment);

            // Scrolls the page to its end, where the question prompt and button are appended last.
            IVcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SVhizmet.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            View duzcizgi = new View(activity);
            duzcizgi.setLayoutParams(UiIslemler.LP(MATCH_PARENT, UiIslemler.dptopx(1, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(5, activity)));
            duzcizgi.setBackgroundColor(Color.parseColor("#DFE0E0"));
            LLhizmet.addView(duzcizgi);

            TextView TVhaberAciklama = new TextView(activity);
            TVhaberAciklama.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), 0));
            TVhaberAciklama.setText(hizmet.getString("aciklama"));
            LLhizmet.addView(TVhaberAciklama);

            View duzcizgi2 = new View(activity);
            duzcizgi2.setLayoutParams(UiIslemler.LP(MATCH_PARENT, UiIslemler.dptopx(1, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(15, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(15, activity)));
            duzcizgi2.setBackgroundColor(Color.parseColor("#DFE0E0"));
            LLhizmet.addView(duzcizgi2);

            TextView TVhaberSoru = new TextView(activity);
            TVhaberSoru.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), 0));
            TVhaberSoru.setText("Konu ile ilgili sorularınızı");
            TVhaberSoru.setTypeface(Typeface.DEFAULT_BOLD);
            TVhaberSoru.setGravity(Gravity.CENTER);
            TVhaberSoru.setTextSize(17);
            LLhizmet.addView(TVhaberSoru);

            TextView TVhaberSoru2 = new TextView(activity);
            TVhaberSoru2.setLayoutParams(UiIslemler.LP(MATCH_PARENT, WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), 0));
            TVhaberSoru2.setText("buradan sorabilirsiniz.");
            TVhaberSoru2.setTypeface(Typeface.DEFAULT_BOLD);
            TVhaberSoru2.setGravity(Gravity.CENTER);
            TVhaberSoru2.setTextSize(17);
            LLhizmet.addView(TVhaberSoru2);

            Button BhemenDoktorunuzaSorun = new Button(activity);
            BhemenDoktorunuzaSorun.setLayoutParams(UiIslemler.LP(MATCH_PARENT, UiIslemler.dptopx(45, activity), 60, 10, 60, 50));
            BhemenDoktorunuzaSorun.setText("Hemen Doktorunuza Sorun");
            BhemenDoktorunuzaSorun.setTextColor(Color.parseColor("#ffffff"));
            BhemenDoktorunuzaSorun.setBackgroundColor(Color.parseColor("#1E5DAB"));
            BhemenDoktorunuzaSorun.setTextSize(20);
            BhemenDoktorunuzaSorun.setTypeface(Typeface.DEFAULT_BOLD);
            LLhizmet.addView(BhemenDoktorunuzaSorun);

            // Each tap builds a new dialog with a ten-line input box.
            BhemenDoktorunuzaSorun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    builder.setTitle("Sorunuzu Giriniz");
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
                                    // The question request uses the "addSoru" flag, tur "1" and
                                    // this service's id as hedef_id. The typed text goes in as it
                                    // is, including an empty string.
                                    HashMap<String, String> veriler = new HashMap<>();
                                    veriler.put("addSoru","1");
                                    veriler.put("hedef_id",hizmet_id);
                                    veriler.put("tur","1");
                                    veriler.put("key", sabitler.Key);
                                    veriler.put("soru",input.getText().toString());
                                    // The reply returns to postData under "sorusor".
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

        }else if (referans.equals("sorusor")){
            // The server's "success" flag picks the thank-you toast. A false value shows the
            // no-connection message instead.
            if (data.getBoolean("success")){
                Toast.makeText(activity, "Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
