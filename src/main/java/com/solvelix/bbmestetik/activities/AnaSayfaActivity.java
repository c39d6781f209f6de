/*
 * Shows a paged feed of items from the server inside a scroll view, builds every item's views in
 * code, and sends likes, questions and join requests for those items. Each request goes out
 * through SayfalarPost with a reference string such as "haberlerigetir" or "begen", and postData
 * branches on those same strings to handle the answers. Paging rests on three fields: gosterilen
 * is the page index sent, istek blocks a second page request while one is outstanding, and
 * ensongelenverisayisi holds the size of the last page. Pages are asked for from onCreate,
 * onResume, a scroll to the bottom and a pull to refresh, all through VerileriGetir.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * actionBarClick, menulerClick, SolMenuyuDoldur and the srlveriler field are used here without
 * being declared, so they come from GenelActivity.
 */
public class AnaSayfaActivity extends GenelActivity {
    /**
     * This activity itself, typed as GenelActivity so it can be handed to SayfalarPost, the
     * UiIslemler helpers and view constructors as the context.
     */
    GenelActivity activity;
    /**
     * Holds one vertical block per item; a page 0 answer empties it, and later pages append to it.
     */
    LinearLayout LLhaberler;
    /**
     * Scroll container whose position decides when the next page is loaded.
     */
    ScrollView SVhaberler;
    /**
     * Guards against overlapping page requests: set when a page request is sent, and cleared when
     * its "haberlerigetir" answer arrives.
     */
    Boolean istek=false;
    /**
     * Index of the page last requested. It starts at -1 so the first VerileriGetir raises it to 0,
     * the page whose answer clears the list; a refresh sets it back to -1 for the same reason.
     */
    int gosterilen=-1;
    /**
     * Number of items in the last page answer. It starts at 1 so a scroll to the bottom can load
     * before any answer arrives; once a page comes back empty it is 0, and bottom scrolling sends
     * nothing more until a page with items arrives.
     */
    int ensongelenverisayisi=1;
    /**
     * doubleClick marks that a first tap on a photo or slide came within the last 500 ms, and it
     * is one field shared by every item, so the two taps need not fall on the same item.
     * srlcontrol alternates each time the scroll view reaches the top and decides whether to nudge
     * it down.
     */
    boolean doubleClick=false,srlcontrol=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ana_sayfa);

        // Set before the first SayfalarPost is built, since every request and view below takes it
        // as the context.
        activity=this;
        // The services list is asked for once, at creation; its answer is handled in postData's
        // "gethizmetler" branch. Every request in this class carries sabitler.Key.
        HashMap<String, String> veriler=new HashMap<>();
        veriler.put("getMobilHizmetler","1");
        veriler.put("key", sabitler.Key);
        new SayfalarPost(activity,veriler,"gethizmetler",false).execute("");

        LLhaberler=(LinearLayout)findViewById(R.id.LLhaberler);
        SVhaberler=(ScrollView)findViewById(R.id.SVhaberler);
        // Empties the container before any page arrives, so it only ever holds views built from
        // answers.
        LLhaberler.removeAllViews();

        // Runs on every scroll change; it both triggers paging at the bottom edge and handles the
        // top edge.
        SVhaberler.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A ScrollView holds a single direct child, so this is the content whose bottom
                // edge is compared with the visible area.
                View view = SVhaberler.getChildAt(SVhaberler.getChildCount() - 1);

                // reaching the bottom loads the next page
                int diff = (view.getBottom() - (SVhaberler.getHeight() + SVhaberler
                        .getScrollY()));
                // diff is zero only when the content bottom lines up exactly with the viewport
                // bottom: a content bottom of 2000 px, a height of 800 and scrollY 1200 give 2000
                // - (800 + 1200) = 0. VerileriGetir drops the call while a request is outstanding,
                // so repeated events at the bottom send one request.
                if (diff == 0 && ensongelenverisayisi>0) {
                    VerileriGetir();
                }

                // At the top the flag flips: the first arrival only clears srlcontrol, and the
                // next one scrolls down one pixel and sets it again, so the nudge happens on every
                // second arrival at scrollY 0. The nudge lands on scrollY 1, so it does not
                // re-enter this branch.
                if (SVhaberler.getScrollY() == 0) {
                    if (srlcontrol) {
                        srlcontrol = false;
                    } else {
                        SVhaberler.scrollTo(0, SVhaberler.getScrollY() + 1);
                        srlcontrol = true;
                    }
                }
            }
        });
        // Hands the base class's action bar and menu handling this screen's two strings.
        actionBarClick(activity,"Ornek Klinik");
        menulerClick(activity,"AnaSayfa");
        // The VerileriGetir here leaves istek true, so the call in onResume right after onCreate
        // sends nothing unless this answer has already come back.
        SRLEkle();
        VerileriGetir();
    }
    /**
     * Connects the SwipeRefreshLayout field to the SRLVeriler view and makes a pull reload the
     * feed from page 0.
     */
    public void SRLEkle(){
        srlveriler=(SwipeRefreshLayout)findViewById(R.id.SRLVeriler);

        srlveriler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, not when the answer arrives. gosterilen -1 plus the
                // increment in VerileriGetir sends page 0, whose answer clears LLhaberler before
                // new rows go in. If a page request is still outstanding, VerileriGetir skips this
                // one, and the next call sends page 0 instead.
                srlveriler.setRefreshing(false);
                gosterilen = -1;
                VerileriGetir();
            }
        });
    }
    /**
     * Sends the request for the page after gosterilen, or nothing while istek is set. Example:
     * with pages 0 and 1 loaded, gosterilen is 1, and a scroll to the bottom sends gosterilen "2".
     * Both fields change before the request starts, so the scroll listener, onResume and the
     * refresh cannot send the same page twice.
     */
    public void VerileriGetir(){
        if(!istek) {
            gosterilen++;
            istek = true;
            HashMap<String, String> veriler=new HashMap<>();
            veriler.put("getHaberKaynagi","1");
            veriler.put("key", sabitler.Key);
            veriler.put("gosterilen",gosterilen+"");
            new SayfalarPost(activity,veriler,"haberlerigetir",true).execute("");
        }
    }

    /**
     * Sends a like for the item id, or its removal when sil is "1"; callers pass "0" to add. The
     * "begen" branch of postData then updates that item's count label.
     */
    public void Begen(String id,String sil){
        HashMap<String, String> veriler=new HashMap<>();
        veriler.put("addHaberBegen","1");
        veriler.put("key", sabitler.Key);
        veriler.put("id",id);
        veriler.put("sil",sil);
        new SayfalarPost(activity,veriler,"begen",false).execute("");
    }
    @Override
    public void postData(JSONObject data,String referans) throws JSONException {
        if(referans.equals("haberlerigetir")) {
            // Only the page's own answer ends the outstanding page request.
            istek=false;
            // Page 0 marks a fresh start, from first load or a refresh, so the old rows go; later
            // pages append below them.
            if(gosterilen==0)LLhaberler.removeAllViews();
            JSONArray veriler=data.getJSONArray("haberler");
            // Stored before the loop so the scroll listener stops asking for more once the server
            // returns an empty page.
            ensongelenverisayisi=veriler.length();
            if(ensongelenverisayisi>0) {
                for (int x = 0; x < veriler.length(); x++) {
                    // The try covers a single item: a failing getString ends that item's build
                    // where it fails, the views already added for it stay in the list, and the
                    // loop goes on to the next item.
                    try {
                        JSONObject haber = veriler.getJSONObject(x);
                        // Final so the click handlers created below can capture it; each handler
                        // sends this item's id.
                        final String haber_id = haber.getString("id");
                        LinearLayout LLhaber = UiIslemler.LL(activity);
                        // Outer block per item, filled in the order views are added: the top part
                        // with title, photo or slider and profile image, then the action row, a
                        // divider, the like count, the description and the date.
                        LLhaber.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, UiIslemler.dptopx(20, activity), 0, UiIslemler.dptopx(25, activity)));
                        LLhaber.setOrientation(LinearLayout.VERTICAL);
                        LLhaber.setGravity(Gravity.CENTER);
                        LLhaberler.addView(LLhaber);

                        LinearLayout LLhaberUst = UiIslemler.LL(activity);
                        LLhaberUst.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 15));
                        LLhaberUst.setOrientation(LinearLayout.VERTICAL);
                        LLhaberUst.setGravity(Gravity.CENTER);
                        LLhaber.addView(LLhaberUst);

                        TextView TVhaberBaslik = new TextView(activity);
                        TVhaberBaslik.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, UiIslemler.dptopx(17, activity), UiIslemler.dptopx(45, activity), UiIslemler.dptopx(5, activity), 0, 0));
                        TVhaberBaslik.setText(haber.getString("baslik"));
                        TVhaberBaslik.setTypeface(null, Typeface.BOLD);
                        TVhaberBaslik.setPadding(0, UiIslemler.dptopx(-1, activity), 0, 0);
                        TVhaberBaslik.setSingleLine(true);
                        LLhaberUst.addView(TVhaberBaslik);
                        // Created ahead of the photo because the photo and slide double-tap
                        // handlers change its image and tag; it joins the action row only further
                        // down. Its tag holds "0" for not liked and "1" for liked.
                        final ImageView IVlike = new ImageView(activity);
                        IVlike.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(25, activity), UiIslemler.dptopx(25, activity), 0, 0, UiIslemler.dptopx(1, activity), 0));
                        IVlike.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        IVlike.setAdjustViewBounds(true);
                        // The screen width in pixels becomes the photo's height, so the box is as
                        // tall as the screen is wide, e.g. 1080 px on a display 1080 px wide.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenwidth = metrics.widthPixels;
                        // "fotograf" holds file names separated by commas; each one is appended to
                        // sabitler.url + "server/files/" to form its address.
                        String fotografcok = haber.getString("fotograf");
                        final String[] fotograflar = fotografcok.split(",");
                        SliderLayout slider = new SliderLayout(activity);
                        // The tag records whether the slider is in the layout. It changes to
                        // "eklendi" only in the multi-photo branch, and the indicator code below
                        // checks it.
                        slider.setTag("henuzeklenmedi");
                        // A field with no comma, including an empty one, splits into one element
                        // and takes this single-image branch; "a.jpg,b.jpg" splits into two and
                        // goes to the slider.
                        if (fotograflar.length <= 1) {
                            final ImageView IVhaberFotograf = new ImageView(activity);
                            IVhaberFotograf.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, screenwidth, 0, 10, 0, 0));
                            IVhaberFotograf.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            IVhaberFotograf.setAdjustViewBounds(true);
                            LLhaberUst.addView(IVhaberFotograf);
                            // Ion loads the image asynchronously into the view and shows the
                            // yukleniyor3 drawable until it arrives.
                            Ion.with(IVhaberFotograf).placeholder(R.drawable.yukleniyor3).load(sabitler.url + "server/files/" + fotograflar[0]);
                            // a double tap on the photo toggles the like
                            IVhaberFotograf.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A first tap arms a 500 ms window, and a second tap inside it
                                    // flips the like. The timer clears the flag when the window
                                    // ends, and a toggle clears it at once, so a third tap starts
                                    // over.
                                    if (!doubleClick) {
                                        doubleClick = true;
                                        //create timer
                                        new CountDownTimer(500, 500) {
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                doubleClick = false;
                                            }
                                        }.start();
                                    } else {
                                        // Same toggle as the like icon's own handler: the icon and
                                        // tag change before the server answers, and sil is "1"
                                        // only when going from liked to unliked.
                                        String sil = "0";
                                        if (IVlike.getTag().toString().equals("0")) {
                                            IVlike.setImageResource(R.drawable.likepurple);
                                            IVlike.setTag("1");
                                        } else if (IVlike.getTag().toString().equals("1")) {
                                            IVlike.setImageResource(R.drawable.like);
                                            IVlike.setTag("0");
                                            sil = "1";
                                        }
                                        Begen(haber_id, sil);
                                        doubleClick = false;

                                    }
                                }
                            });
                        } else if (fotograflar.length > 1) {
                            // Each slide's address is keyed by its index as a string, and that
                            // index also goes into the slide's bundle under "extra".
                            slider.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, screenwidth, 0, 10, 0, 0));
                            HashMap<String, String> HashMapForURL = new HashMap<>();
                            for (int i = 0; i < fotograflar.length; i++) {
                                HashMapForURL.put(String.valueOf(i), sabitler.url + "server/files/" + fotograflar[i]);
                            }
                            // Auto cycling is off, so the slides do not advance on their own.
                            slider.stopAutoCycle();
                            for (String name : HashMapForURL.keySet()) {
                                CustomSliderView sliderView = new CustomSliderView(activity);
                                sliderView
                                        .image(HashMapForURL.get(name))
                                        .setScaleType(BaseSliderView.ScaleType.CenterInside);
                                sliderView.bundle(new Bundle());
                                sliderView.getBundle().putString("extra", name);
                                slider.addSlider(sliderView);
                                // Every slide gets the same double-tap like handler as the single
                                // photo, sharing doubleClick and this item's IVlike.
                                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        if (!doubleClick) {
                                            doubleClick = true;
                                            //create timer
                                            new CountDownTimer(500, 500) {
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                public void onFinish() {
                                                    doubleClick = false;
                                                }
                                            }.start();
                                        } else {
                                            String sil = "0";
                                            if (IVlike.getTag().toString().equals("0")) {
                                                IVlike.setImageResource(R.drawable.likepurple);
                                                IVlike.setTag("1");
                                            } else if (IVlike.getTag().toString().equals("1")) {
                                                IVlike.setImageResource(R.drawable.like);
                                                IVlike.setTag("0");
                                                sil = "1";
                                            }
                                            Begen(haber_id, sil);
                                            doubleClick = false;

                                        }
                                    }
                                });
                            }
                            slider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                            slider.setCustomAnimation(new DescriptionAnimation());
                            slider.setPadding(0, 0, 0, 0);
                            LLhaberUst.addView(slider);
                            // Marked only after the slider is really added, which lets the
                            // indicator setup below tell the two branches apart.
                            slider.setTag("eklendi");
                            slider.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                        }
                        ImageView IVprofilFotograf = new ImageView(activity);
                        // A 50 by 50 dp image with a fixed drawable. Its fourth margin value,
                        // screenwidth - screenwidth * 2 - dptopx(25), works out to minus the width
                        // minus dptopx(25): with a width of 1080 and dptopx(25) of 75 it is 1080 -
                        // 2160 - 75 = -1155.
                        IVprofilFotograf.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(50, activity), UiIslemler.dptopx(50, activity), UiIslemler.dptopx(17, activity), screenwidth - (screenwidth * 2) - UiIslemler.dptopx(25, activity), 0, 0, Gravity.LEFT));
                        IVprofilFotograf.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        IVprofilFotograf.setAdjustViewBounds(true);
                        IVprofilFotograf.setImageResource(R.drawable.nerminlogokontur);
                        IVprofilFotograf.setBackgroundResource(R.drawable.morborder_morback_yuvarlak);
                        LLhaberUst.addView(IVprofilFotograf);


                        // Action row, laid out left to right in the order of adding: like icon,
                        // question icon, the slide indicator taking the remaining width, and the
                        // join label.
                        LinearLayout LLhaberAlt = UiIslemler.LL(activity);
                        LLhaberAlt.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, UiIslemler.dptopx(25, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(10, activity), UiIslemler.dptopx(12, activity), UiIslemler.dptopx(10, activity)));
                        LLhaberAlt.setOrientation(LinearLayout.HORIZONTAL);
                        LLhaberAlt.setGravity(Gravity.LEFT);
                        LLhaber.addView(LLhaberAlt);
                        // Thin grey divider between the action row and the like count.
                        final View duzcizgi = new View(activity);
                        duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, UiIslemler.dptopx(1, activity), UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), UiIslemler.dptopx(5, activity)));
                        duzcizgi.setBackgroundColor(Color.parseColor("#DFE0E0"));
                        LLhaber.addView(duzcizgi);

                        final TextView TVbegeniSayisi = new TextView(activity);
                        TVbegeniSayisi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(12, activity), 0));
                        // Shows "begeni_sayisi" followed by fixed text; the "begen" answer later
                        // rewrites it in the same format.
                        TVbegeniSayisi.setText(haber.getString("begeni_sayisi") + " Kişi Beğendi");
                        TVbegeniSayisi.setTypeface(null, Typeface.BOLD);
                        // The like count label is tagged with "begeni" and the item id so the "begen"
                        // response can find and update it with findViewWithTag.
                        TVbegeniSayisi.setTag("begeni" + haber_id);
                        LLhaber.addView(TVbegeniSayisi);
                        final TextView TVhaberAciklama = new TextView(activity);
                        TVhaberAciklama.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, UiIslemler.dptopx(12, activity), 0, UiIslemler.dptopx(15, activity), 0));
                        TVhaberAciklama.setText(haber.getString("aciklama"));
                        LLhaber.addView(TVhaberAciklama);

                        // A "begeni_id" of "0" means no like is recorded, so the icon starts
                        // unliked with tag "0"; any other value starts it liked. The handlers only
                        // run after this build, so every getTag they make finds a tag already set.
                        if (haber.getString("begeni_id").equals("0")) {
                            IVlike.setImageResource(R.drawable.like);
                            IVlike.setTag("0");
                        } else {
                            IVlike.setImageResource(R.drawable.likepurple);
                            IVlike.setTag("1");
                        }
                        // A single tap on the icon toggles at once, unlike the photo and slides,
                        // which need a double tap.
                        IVlike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String sil = "0";
                                if (IVlike.getTag().toString().equals("0")) {
                                    IVlike.setImageResource(R.drawable.likepurple);
                                    IVlike.setTag("1");
                                } else if (IVlike.getTag().toString().equals("1")) {
                                    IVlike.setImageResource(R.drawable.like);
                                    IVlike.setTag("0");
                                    sil = "1";
                                }
                                Begen(haber_id, sil);
                            }
                        });
                        LLhaberAlt.addView(IVlike);
                        final ImageView IVcomment = new ImageView(activity);
                        IVcomment.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(25, activity), UiIslemler.dptopx(25, activity), UiIslemler.dptopx(15, activity), 0, 0, 0));
                        IVcomment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        IVcomment.setAdjustViewBounds(true);
                        // A "soru_id" of "0" shows the normal question icon; any other value shows
                        // the grey one, the same icon set after a question is sent.
                        if (haber.getString("soru_id").equals("0")) {
                            IVcomment.setImageResource(R.drawable.question);
                        } else {
                            IVcomment.setImageResource(R.drawable.questionlightgrey);
                        }
                        IVcomment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is built fresh on every click: a heading, a line, a
                                // ten-line text field and a note, all in one vertical layout.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                LinearLayout LLdialog = new LinearLayout(activity);
                                LLdialog.setOrientation(LinearLayout.VERTICAL);

                                final TextView TVdialogBaslik = new TextView(activity);
                                LinearLayout.LayoutParams baslikmargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                baslikmargin.setMargins(20, 30, 20, 0);
                                TVdialogBaslik.setLayoutParams(baslikmargin);
                                TVdialogBaslik.setText("SORUNUZU GİRİNİZ");
                                TVdialogBaslik.setTextSize(15);
                                TVdialogBaslik.setGravity(Gravity.CENTER);
                                TVdialogBaslik.setTypeface(Typeface.DEFAULT_BOLD);
                                TVdialogBaslik.setTextColor(Color.parseColor("#1E5DAB"));
                                LLdialog.addView(TVdialogBaslik);

                                View duzcizgi = new View(activity);
                                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, UiIslemler.dptopx(1, activity), 0, 30, 0, 30));
                                duzcizgi.setBackgroundColor(Color.parseColor("#1E5DAB"));
                                LLdialog.addView(duzcizgi);

                                final EditText input = new EditText(activity);
                                input.setLines(10);
                                input.setPadding(30, 15, 15, 15);
                                input.setTextColor(Color.parseColor("#555555"));
                                input.setHint("Sorunuzu Giriniz!");
                                input.setGravity(Gravity.TOP);

                                LLdialog.addView(input);

                                final TextView TVdialogAltBilgi = new TextView(activity);
                                LinearLayout.LayoutParams altbilgimargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                altbilgimargin.setMargins(20, 20, 20, 20);
                                TVdialogAltBilgi.setLayoutParams(altbilgimargin);
                                TVdialogAltBilgi.setText("Sorularınız sadece üst düzey yöneticiler tarafından görüntülenir.");
                                TVdialogAltBilgi.setTextSize(10);
                                TVdialogAltBilgi.setGravity(Gravity.CENTER);
                                TVdialogAltBilgi.setTextColor(Color.parseColor("#555555"));
                                LLdialog.addView(TVdialogAltBilgi);

                                builder.setView(LLdialog);
                                builder.setPositiveButton("Gönder", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The icon greys at once, and the text goes with tur "0"
                                        // and the item id as hedef_id, sent as typed, empty text
                                        // included; the "sorusor" branch shows the result.
                                        IVcomment.setImageResource(R.drawable.questionlightgrey);
                                        HashMap<String, String> veriler = new HashMap<>();
                                        veriler.put("addSoru", "1");
                                        veriler.put("hedef_id", haber_id);
                                        veriler.put("tur", "0");
                                        veriler.put("key", sabitler.Key);
                                        veriler.put("soru", input.getText().toString());
                                        new SayfalarPost(activity, veriler, "sorusor", true).execute("");
                                    }
                                });
                                builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                        });

                        LLhaberAlt.addView(IVcomment);

                        LinearLayout LLindicator = new LinearLayout(activity);
                        // Weight 1 with zero width makes this host fill the space between the
                        // question icon and the join label.
                        LLindicator.setLayoutParams(UiIslemler.LP(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        LLindicator.setOrientation(LinearLayout.VERTICAL);
                        LLindicator.setGravity(Gravity.CENTER);
                        LLhaberAlt.addView(LLindicator);
                        // An indicator is made for every item and attached to the slider even on
                        // single-photo items, whose slider never enters the layout;
                        // setCurrentPosition(0) runs only for a slider that is in the layout.
                        PagerIndicator indicator = new PagerIndicator(activity);
                        indicator.setIndicatorStyleResource(R.drawable.maviindicator, R.drawable.griindicator);
                        indicator.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, Gravity.CENTER));
                        slider.setCustomIndicator(indicator);
                        indicator.setGravity(Gravity.CENTER);
                        if (slider.getTag().equals("eklendi")) {
                            slider.setCurrentPosition(0);
                        }
                        LLindicator.addView(indicator);

                        TextView TVhemenKatil = new TextView(activity);
                        TVhemenKatil.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, Gravity.RIGHT));
                        TVhemenKatil.setPadding(20, 0, 20, 0);
                        TVhemenKatil.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        TVhemenKatil.setTextSize(13);
                        TVhemenKatil.setTypeface(Typeface.DEFAULT_BOLD);
                        TVhemenKatil.setBackgroundResource(R.drawable.griborder_beyazback_hemenkatil);
                        TVhemenKatil.setTextColor(Color.parseColor("#8c8f91"));
                        // A "suredurumu" of "1" wins over the join state: the label reads SÜRE
                        // DOLDU and gets no click handler. Otherwise a "katilim_id" of "0" means
                        // not joined yet.
                        if(haber.getString("suredurumu").equals("1")){
                            TVhemenKatil.setText("SÜRE DOLDU");
                        }else {
                            if(haber.getString("katilim_id").equals("0")){
                                TVhemenKatil.setText("HEMEN KATIL");
                            }else{
                                TVhemenKatil.setText("KATILDINIZ");
                            }
                        }
                        // INVISIBLE rather than GONE, so a hidden label still keeps its space in
                        // the row.
                        if(haber.getString("kategori").equals("off"))TVhemenKatil.setVisibility(View.INVISIBLE);
                        LLhaberAlt.addView(TVhemenKatil);

                        if (!haber.getString("suredurumu").equals("1")) {
                            TVhemenKatil.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Acts only while the label reads HEMEN KATIL; once it reads
                                    // KATILDINIZ, clicks do nothing.
                                    if (TVhemenKatil.getText().equals("HEMEN KATIL")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("Bu kampanyaya katılmak istediğinize emin misiniz?");

                                        builder.setPositiveButton("Katıl", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                HashMap<String, String> veriler = new HashMap<>();
                                                veriler.put("addHaberKatilim", "1");
                                                veriler.put("id", haber_id);
                                                veriler.put("key", sabitler.Key);
                                                new SayfalarPost(activity, veriler, "haberekatil", true).execute("");
                                                // The label changes as soon as the request is sent,
                                                // without waiting for the "haberekatil" answer,
                                                // which only shows a toast on failure.
                                                TVhemenKatil.setText("KATILDINIZ");
                                            }
                                        });
                                        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            });
                        }
                        // The date is added last, so it sits below the description.
                        TextView TVtarih = new TextView(activity);
                        TVtarih.setText(haber.getString("tarih"));
                        TVtarih.setPadding(UiIslemler.dptopx(12, activity), 0, 0, 0);
                        TVtarih.setTextColor(Color.parseColor("#c4c4c4"));
                        TVtarih.setTypeface(Typeface.DEFAULT_BOLD);
                        TVtarih.setTextSize(13);
                        LLhaber.addView(TVtarih);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // After a non-empty page, the view scrolls one pixel down after 10 ms; that scroll
                // change runs the listener again, so the bottom check is redone against the taller
                // content.
                Handler h=new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SVhaberler.scrollTo(0, SVhaberler.getScrollY() + 1);
                    }
                },10);
            }
            else{
                // An empty page adds one divider line instead of rows, and with
                // ensongelenverisayisi at 0 the bottom check sends no more page requests.
                View duzcizgi = new View(activity);
                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,UiIslemler.dptopx(1, activity),30,30,30,30));
                duzcizgi.setBackgroundColor(Color.parseColor("#DFE0E0"));
                LLhaberler.addView(duzcizgi);
            }
        }else if(referans.equals("begen")){
            // A false "success" shows a no-connection toast and leaves the label as it was.
            if(!data.getBoolean("success"))
            {
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The response carries the item id, which matches the tag set on that item's like
                // count label after "begeni".
                TextView Tv = (TextView)LLhaberler.findViewWithTag("begeni" + data.getString("haber_id"));
                // The count shown is the server's "begenisayisi", replacing the number from the
                // page, while the icon keeps the state it was toggled to locally.
                Tv.setText(data.getString("begenisayisi")+" Kişi Beğendi");
            }
        }else if(referans.equals("sorusor")){
            // Success and failure each show a toast; nothing else on screen changes for a
            // question.
            if(data.getBoolean("success"))
            {
                Toast.makeText(activity,"Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }else if(referans.equals("haberekatil")){
            // Only failure is reported, since the label already reads KATILDINIZ.
            if(!data.getBoolean("success"))
            {
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
        }else if(referans.equals("gethizmetler")){
            if(!data.getBoolean("success"))
            {
                Toast.makeText(activity,"İnternet Bağlantısı Yok",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The services array is stored in the static sabitler.Hizmetler first, then
                // SolMenuyuDoldur is called.
                sabitler.Hizmetler=data.getJSONArray("hizmetler");
                SolMenuyuDoldur();
            }
        }
    }

    @Override
    protected void onResume() {
        // Asks for the next page whenever the screen resumes with no page request outstanding, so
        // each return to it appends the page after gosterilen rather than reloading page 0.
        super.onResume();
        VerileriGetir();
    }
}
