/*
 * Shows the user's appointments in two tabs, current and finished, and lets the user request a new
 * appointment or rate a finished one. onCreate wires views that live inside two fragments, the tab
 * buttons and the pull-to-refresh layouts, then asks the server for both lists, and for the
 * services list when the shared sabitler.Hizmetler array is empty. Every request goes through
 * SayfalarPost with a reference string, and postData branches on that same string to rebuild a
 * list, show a toast, reload the finished list or store the services. The request dialog reads
 * services from sabitler.Hizmetler and a Calendar edited by a date picker that chains into a time
 * picker. The rating dialog passes its chosen score and appointment id to its send handler through
 * the fields verilenpuan and randevu_id.
 */
package com.solvelix.bbmestetik.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.asenkronlar.SayfalarPost;
import com.solvelix.bbmestetik.fragments.BitenRandevularFragment;
import com.solvelix.bbmestetik.fragments.GuncelRandevularFragment;
import com.solvelix.bbmestetik.utils.GenelActivity;
import com.solvelix.bbmestetik.utils.UiIslemler;
import com.solvelix.bbmestetik.utils.sabitler;
import com.solvelix.bbmestetik.utils.utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides postData from GenelActivity; its branches match the reference strings this class hands
 * to SayfalarPost ("guncelrandevular", "bitenrandevular", "randevudegerlendirme",
 * "randevutalepet", "gethizmetler").
 */
public class RandevularActivity extends GenelActivity {
    /**
     * Tab containers: the tab buttons show one of these and set the other to GONE.
     */
    RelativeLayout RLguncelRandevular;
    RelativeLayout RLbitenRandevular;
    Button BguncelRandevular;
    Button BbitenRandevular;
    /**
     * Clickable area inside the current-appointments fragment's view; tapping it opens the
     * appointment request dialog.
     */
    LinearLayout LLbiziArayin;
    /**
     * Row containers inside the two fragments' views; postData empties and refills them from each
     * server reply.
     */
    LinearLayout LLguncelRandevular;
    LinearLayout LLbitenRandevular;
    /**
     * Holds this activity so the many anonymous listeners below can pass it as context and as the
     * target for SayfalarPost without qualifying the outer instance.
     */
    GenelActivity activity;
    /**
     * Looked up from the layout only to reach their views; no fragment method is called here.
     */
    private GuncelRandevularFragment grf;
    private BitenRandevularFragment brf;
    SwipeRefreshLayout SRLVerilerBiten;
    SwipeRefreshLayout SRLVerilerGuncel;
    /**
     * Score picked in the open rating dialog: reset to 0 each time the dialog opens and set to 1
     * through 5 by the face buttons, so 0 is what is sent if no face was tapped.
     */
    int verilenpuan = 0;
    /**
     * Id of the appointment being rated, copied from the button tag when its dialog opens and set
     * back to "0" once the rating request has been started.
     */
    String randevu_id="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView must run before any findViewById or findFragmentById,
        // and the fragment views are read right after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randevular);
        activity = this;
        BguncelRandevular = (Button)findViewById(R.id.BguncelRandevular);
        BbitenRandevular = (Button)findViewById(R.id.BbitenRandevular);
        RLguncelRandevular = (RelativeLayout)findViewById(R.id.RLguncelRandevular);
        RLbitenRandevular = (RelativeLayout)findViewById(R.id.RLbitenRandevular);
        // Both fragments are found by id in activity_randevular, through the framework fragment
        // manager rather than the support one.
        grf = (GuncelRandevularFragment) getFragmentManager().findFragmentById(R.id.FguncelRandevular);
        brf = (BitenRandevularFragment) getFragmentManager().findFragmentById(R.id.FbitenRandevular);
        // Reads views out of the fragments' own layouts, so grf.getView() and brf.getView() must
        // already be non-null at this point in onCreate.
        LLguncelRandevular = (LinearLayout)grf.getView().findViewById(R.id.LLguncelRandevular);
        LLbitenRandevular = (LinearLayout)brf.getView().findViewById(R.id.LLbitenRandevular);
        LLbiziArayin = (LinearLayout)grf.getView().findViewById(R.id.LLbiziArayin);
        // The request dialog is built from scratch on every tap, so each opening starts with a
        // fresh calendar, an empty note and a spinner filled from whatever sabitler.Hizmetler
        // holds at that moment.
        LLbiziArayin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole dialog body is built in code as one vertical LinearLayout: title,
                // divider, service spinner, date block, divider, note field and footer text, added
                // in that order.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LinearLayout LLdialog = new LinearLayout(activity);
                LLdialog.setOrientation(LinearLayout.VERTICAL);
                TextView TVdialogBaslik = new TextView(activity);
                LinearLayout.LayoutParams baslikmargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                baslikmargin.setMargins(20,30,20,0);
                TVdialogBaslik.setLayoutParams(baslikmargin);
                TVdialogBaslik.setText("RANDEVU TALEBİ");
                TVdialogBaslik.setTextSize(15);
                TVdialogBaslik.setGravity(Gravity.CENTER);
                TVdialogBaslik.setTypeface(Typeface.DEFAULT_BOLD);
                TVdialogBaslik.setTextColor(Color.parseColor("#1E5DAB"));
                LLdialog.addView(TVdialogBaslik);
                View duzcizgi = new View(activity);
                // Thin full-width divider under the title, with vertical margins on both sides.
                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, UiIslemler.dptopx(1,activity),0,30,0,30));
                duzcizgi.setBackgroundColor(Color.parseColor("#1E5DAB"));
                LLdialog.addView(duzcizgi);
                TextView TVdialoghizmet = new TextView(activity);
                LinearLayout.LayoutParams hizmetmargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                hizmetmargin.setMargins(30,0,0,0);
                TVdialoghizmet.setLayoutParams(hizmetmargin);
                TVdialoghizmet.setText("Hizmet Seçiniz");
                TVdialoghizmet.setTypeface(Typeface.DEFAULT_BOLD);
                TVdialoghizmet.setTextSize(15);
                TVdialoghizmet.setTextColor(Color.parseColor("#1E5DAB"));
                LLdialog.addView(TVdialoghizmet);
                // Two parallel lists filled in step: the names feed the spinner and the ids are
                // looked up by the same index when the request is sent, so spinner position i maps
                // to the id at i.
                final List<String> hizmetArrayisim = new ArrayList<>();
                final List<String> hizmetArrayid = new ArrayList<>();
                // Walks the shared services array; an entry that throws JSONException is logged
                // and the loop moves on to the next one.
                for(int hizmetindex=0;hizmetindex<sabitler.Hizmetler.length();hizmetindex++){
                    try {
                        hizmetArrayisim.add(sabitler.Hizmetler.getJSONObject(hizmetindex).getString("baslik"));
                        hizmetArrayid.add(sabitler.Hizmetler.getJSONObject(hizmetindex).getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The same spinner_text layout is used for the closed spinner and its dropdown
                // rows.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity,R.layout.spinner_text,hizmetArrayisim);
                adapter1.setDropDownViewResource(R.layout.spinner_text);
                final Spinner Shizmetler = new Spinner(activity);
                LinearLayout.LayoutParams hizmet2margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                hizmet2margin.setMargins(20,0,20,0);
                Shizmetler.setLayoutParams(hizmet2margin);
                Shizmetler.setPadding(0, 0, 0, 0);
                LLdialog.addView(Shizmetler);
                Shizmetler.setAdapter(adapter1);
                // Header and date text sit in their own container so one click listener on it
                // covers both.
                LinearLayout LLtarihler = new LinearLayout(activity);
                LLtarihler.setOrientation(LinearLayout.VERTICAL);
                LLdialog.addView(LLtarihler);
                TextView TVdialogtarih = new TextView(activity);
                LinearLayout.LayoutParams tarihmargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tarihmargin.setMargins(30,30,0,0);
                TVdialogtarih.setLayoutParams(tarihmargin);
                TVdialogtarih.setText("Tarih ve Saat Seçiniz");
                TVdialogtarih.setTypeface(Typeface.DEFAULT_BOLD);
                TVdialogtarih.setTextSize(15);
                TVdialogtarih.setTextColor(Color.parseColor("#1E5DAB"));
                LLtarihler.addView(TVdialogtarih);
                // Single Calendar shared by the date listener, the time listener and the send
                // handler; it starts at the moment the dialog is built, and its seconds stay at
                // that value because neither picker sets them.
                final Calendar SeciliTarih = Calendar.getInstance();
                final TextView TVdialogtarih2 = new TextView(activity);
                LinearLayout.LayoutParams tarihmargin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tarihmargin2.setMargins(35,5,0,0);
                TVdialogtarih2.setLayoutParams(tarihmargin2);
                // Shows the starting date and time before the user picks anything, using the
                // display format; the request uses TarihSaatFormatSql instead.
                TVdialogtarih2.setText(utility.TarihSaatFormat(SeciliTarih));
                TVdialogtarih2.setTextSize(15);
                TVdialogtarih2.setTextColor(Color.parseColor("#555555"));
                LLtarihler.addView(TVdialogtarih2);
                // Second step of the picker chain: it is only opened from the date listener, never
                // directly from a click.
                TimePickerDialog.OnTimeSetListener    listenerT       = new TimePickerDialog.OnTimeSetListener(){
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Only hour and minute change here; for example picking 14:30 keeps the
                        // chosen day and updates the label from that day's earlier time to 14:30.
                        SeciliTarih.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        SeciliTarih.set(Calendar.MINUTE, minute);
                        TVdialogtarih2.setText(utility.TarihSaatFormat(SeciliTarih));
                    }
                };
                // Assigned to the field declared after onCreate, replacing the listener of any
                // earlier dialog, so it is bound to this dialog's calendar and date label.
                listener       = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // Updates the calendar and opens the time picker only when the picker view
                        // is on screen; a call that arrives with the view not shown changes
                        // nothing.
                        if (view.isShown()){
                            SeciliTarih.set(Calendar.YEAR, year);
                            // DatePicker months are zero-based like Calendar.MONTH, so the value
                            // is stored without adjustment.
                            SeciliTarih.set(Calendar.MONTH, monthOfYear);
                            SeciliTarih.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            TVdialogtarih2.setText(utility.TarihSaatFormat(SeciliTarih));
                            // Opens the time picker seeded with the calendar's current hour and
                            // minute; the last argument selects 24-hour mode.
                            new TimePickerDialog(activity, listenerT, SeciliTarih.get(Calendar.HOUR_OF_DAY),SeciliTarih.get(Calendar.MINUTE),true).show();
                        }
                    }
                };
                // Tapping anywhere in the date block starts the chain: date picker first, then the
                // time picker opens from its listener.
                LLtarihler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date picker is seeded from SeciliTarih, so reopening it shows the
                        // last chosen day instead of today.
                        new DatePickerDialog(activity, listener,SeciliTarih.get(Calendar.YEAR),SeciliTarih.get(Calendar.MONTH),SeciliTarih.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                View duzcizgi2 = new View(activity);
                // Divider under the date block, 1 pixel high and inset by 30 on both sides.
                duzcizgi2.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT, 1,30,UiIslemler.dptopx(10,activity),30,0));
                duzcizgi2.setBackgroundColor(Color.parseColor("#000000"));
                LLdialog.addView(duzcizgi2);
                TextView TVdialognot = new TextView(activity);
                LinearLayout.LayoutParams notmargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                notmargin.setMargins(30,30,0,0);
                TVdialognot.setLayoutParams(notmargin);
                TVdialognot.setText("Notunuz Varsa Giriniz");
                TVdialognot.setTypeface(Typeface.DEFAULT_BOLD);
                TVdialognot.setTextSize(15);
                TVdialognot.setTextColor(Color.parseColor("#1E5DAB"));
                LLdialog.addView(TVdialognot);
                // Free-text note; its text is read only when the send button is pressed, and an
                // empty note is sent as an empty string.
                final EditText input = new EditText(activity);
                input.setLines(5);
                input.setPadding(30,5,15,15);
                input.setTextColor(Color.parseColor("#555555"));
                input.setTextSize(15);
                input.setHint("Notunuz...");
                input.setGravity(Gravity.TOP);
                LLdialog.addView(input);
                // Small centred footer explaining that the salon will call back; it carries no
                // input.
                TextView TVdialogAltBilgi = new TextView(activity);
                LinearLayout.LayoutParams altbilgimargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                altbilgimargin.setMargins(20,20,20,20);
                TVdialogAltBilgi.setLayoutParams(altbilgimargin);
                TVdialogAltBilgi.setText("Randevu talebiniz için en kısa sürede sizinle iletişime geçilecektir.");
                TVdialogAltBilgi.setTextSize(10);
                TVdialogAltBilgi.setGravity(Gravity.CENTER);
                TVdialogAltBilgi.setTextColor(Color.parseColor("#555555"));
                LLdialog.addView(TVdialogAltBilgi);
                builder.setView(LLdialog);
                // On send the form is flattened into a string map: the flag addRandevuTalebi=1,
                // the chosen service id, the note, the SQL-formatted date and the shared key.
                builder.setPositiveButton("Gönder", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String,String> veriler = new HashMap<>();
                                veriler.put("addRandevuTalebi","1");
                                // Looks up the id at the spinner's selected index in the parallel
                                // id list built above.
                                veriler.put("hizmet_id", hizmetArrayid.get(Shizmetler.getSelectedItemPosition()));
                                veriler.put("yorum", input.getText().toString());
                                // Uses the SQL format for the server, while the on-screen label
                                // uses TarihSaatFormat.
                                veriler.put("randevu_tarih", utility.TarihSaatFormatSql(SeciliTarih));
                                veriler.put("key", sabitler.Key);
                                // The reply comes back through postData under "randevutalepet",
                                // which shows either the no-connection toast or the confirmation
                                // toast.
                                new SayfalarPost(activity,veriler,"randevutalepet",true).execute("");
                            }
                        });
                builder.setNegativeButton("İptal",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is sent and the built views are
                        // dropped.
                        dialog.cancel();
                    }
                });

                // builder.show() creates and displays the dialog in one call.
                builder.show();
            }
        });
        // Switches to the current tab: shows its container, hides the other and swaps the two
        // buttons' backgrounds and text colours so the selected one is filled with white text.
        BguncelRandevular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RLguncelRandevular.setVisibility(View.VISIBLE);
                RLbitenRandevular.setVisibility(View.GONE);
                BbitenRandevular.setBackgroundResource(R.drawable.griborder_griback_rightradius);
                BbitenRandevular.setTextColor(Color.parseColor("#000000"));
                BguncelRandevular.setBackgroundResource(R.drawable.morborder_morback_leftradius);
                BguncelRandevular.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Mirror of the handler above for the finished tab, using the right-rounded drawable for
        // the selected button and the left-rounded grey one for the other.
        BbitenRandevular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RLguncelRandevular.setVisibility(View.GONE);
                RLbitenRandevular.setVisibility(View.VISIBLE);
                BguncelRandevular.setBackgroundResource(R.drawable.griborder_griback_leftradius);
                BguncelRandevular.setTextColor(Color.parseColor("#000000"));
                BbitenRandevular.setBackgroundResource(R.drawable.morborder_morback_rightradius);
                BbitenRandevular.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Both helpers come from GenelActivity; they receive this activity with the screen title
        // and the menu entry name.
        actionBarClick(activity, "RANDEVULAR");
        menulerClick(activity, "Randevular");
        // Refresh listeners are attached before the first loads; the two list requests are then
        // started one after the other without waiting for either reply.
        SRLEkle();
        GuncelVerileriGetir();
        BitenVerileriGetir();
        // Opened from a push, home has not filled the services that the request dialog lists.
        if(sabitler.Hizmetler.length()==0){
            HashMap<String, String> veriler=new HashMap<>();
            veriler.put("getMobilHizmetler","1");
            veriler.put("key", sabitler.Key);
            new SayfalarPost(activity,veriler,"gethizmetler",false).execute("");
        }
    }
    /**
     * Date listener kept as a field and reassigned each time the request dialog is built, so the
     * click handler in that dialog always uses the listener tied to its own calendar.
     */
    DatePickerDialog.OnDateSetListener listener;
    /**
     * Wires the pull-to-refresh gesture on each tab to reload only that tab's list.
     */
    public void SRLEkle() {
        SRLVerilerGuncel = (SwipeRefreshLayout) findViewById(R.id.SRLVerilerGuncel);
        SRLVerilerGuncel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is hidden right away, before the request starts, rather than
                // when the data arrives.
                SRLVerilerGuncel.setRefreshing(false);
                GuncelVerileriGetir();
            }
        });
        SRLVerilerBiten = (SwipeRefreshLayout) findViewById(R.id.SRLVerilerBiten);
        SRLVerilerBiten.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SRLVerilerBiten.setRefreshing(false);
                BitenVerileriGetir();
            }
        });
    }
    /**
     * Requests the current appointments with the flag getGuncelRandevular=1 and the shared key;
     * postData handles the reply under "guncelrandevular". Each call starts a new request, so fast
     * repeated refreshes each rebuild the list when they reply.
     */
    public void GuncelVerileriGetir(){
        HashMap<String,String> verilerGR = new HashMap<>();
        verilerGR.put("getGuncelRandevular", "1");
        verilerGR.put("key", sabitler.Key);
        new SayfalarPost(activity,verilerGR,"guncelrandevular",true).execute("");
    }
    /**
     * Same pattern for finished appointments, handled in postData under "bitenrandevular".
     */
    public void BitenVerileriGetir(){
        HashMap<String,String> verilerBR = new HashMap<>();
        verilerBR.put("getBitenRandevular", "1");
        verilerBR.put("key", sabitler.Key);
        new SayfalarPost(activity,verilerBR,"bitenrandevular",true).execute("");
    }
    @Override
    public void postData(JSONObject data,String referans) throws JSONException {
        if(referans.equals("guncelrandevular")){
            // success=false always shows the no-connection toast and leaves the current list as it
            // was.
            if(!data.getBoolean("success")){
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
            else{
                // The container is cleared first so a reload replaces the rows instead of
                // appending to them.
                JSONArray randevular = data.getJSONArray("guncelrandevular");
                LLguncelRandevular.removeAllViews();
                // Each appointment becomes a divider plus a horizontal row with a text column on
                // the left and the time with a clock icon on the right; with n appointments the
                // list holds n+1 dividers counting the one after the loop, and an empty array
                // leaves just that one.
                for (int i=0;i<randevular.length();i++){
                    JSONObject randevu = randevular.getJSONObject(i);
                    View duzcizgi = new View(activity);
                    duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, 1,0,UiIslemler.dptopx(10,activity),0,UiIslemler.dptopx(10,activity)));
                    duzcizgi.setBackgroundColor(Color.parseColor("#000000"));
                    LLguncelRandevular.addView(duzcizgi);
                    LinearLayout LLrandevu = new LinearLayout(activity);
                        LLrandevu.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        LLrandevu.setOrientation(LinearLayout.HORIZONTAL);
                        LLguncelRandevular.addView(LLrandevu);
                    LinearLayout LLsolTaraf = new LinearLayout(activity);
                        // With weights 3 and 2 on zero widths, the left column takes three fifths
                        // of the row and the right one two fifths.
                        LLsolTaraf.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.MATCH_PARENT,3f));
                        LLsolTaraf.setOrientation(LinearLayout.VERTICAL);
                        LLrandevu.addView(LLsolTaraf);
                            TextView TVrandevuHizmeti = new TextView(activity);
                            TVrandevuHizmeti.setText(randevu.getString("hizmet"));
                            TVrandevuHizmeti.setTextSize(15);
                            TVrandevuHizmeti.setTypeface(Typeface.DEFAULT_BOLD);
                            LLsolTaraf.addView(TVrandevuHizmeti);
                            TextView TVrandevuTarihi = new TextView(activity);
                            TVrandevuTarihi.setText(randevu.getString("randevu_tarih"));
                            LLsolTaraf.addView(TVrandevuTarihi);
                            TextView TVrandevuKacGunKaldi = new TextView(activity);
                            TVrandevuKacGunKaldi.setTextColor(Color.parseColor("#1E5DAB"));
                            TVrandevuKacGunKaldi.setTextSize(11);
                            TVrandevuKacGunKaldi.setTypeface(Typeface.DEFAULT_BOLD);
                            // Picks the countdown text from kacgunkaldi: "0" gives today, a
                            // negative value such as "-2" gives passed, and "3" gives "RANDEVUNUZA
                            // 3 GÜN KALDI"; a non-numeric value makes parseInt throw
                            // NumberFormatException.
                            if(Integer.parseInt(randevu.getString("kacgunkaldi"))==0){
                                TVrandevuKacGunKaldi.setText("RANDEVUNUZ BUGÜN");
                            }
                            else if(Integer.parseInt(randevu.getString("kacgunkaldi"))<0){
                                TVrandevuKacGunKaldi.setText("RANDEVUNUZ GEÇTİ");
                            }
                            else {
                                TVrandevuKacGunKaldi.setText("RANDEVUNUZA " + randevu.getString("kacgunkaldi") + " GÜN KALDI");
                            }
                            LLsolTaraf.addView(TVrandevuKacGunKaldi);
                    LinearLayout LLsagTaraf = new LinearLayout(activity);
                        // Right column lays the clock icon and the time side by side, pushed to
                        // the right and centred vertically.
                        LLsagTaraf.setLayoutParams(UiIslemler.LP(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f,Gravity.CENTER));
                        LLsagTaraf.setOrientation(LinearLayout.HORIZONTAL);
                        LLsagTaraf.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        LLrandevu.addView(LLsagTaraf);
                            ImageView IVsaat = new ImageView(activity);
                            IVsaat.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(18, activity), UiIslemler.dptopx(18, activity)));
                            IVsaat.setImageResource(R.drawable.morsaat3);
                            LLsagTaraf.addView(IVsaat);
                            TextView TVrandevuSaati = new TextView(activity);
                            TVrandevuSaati.setTextSize(20);
                            TVrandevuSaati.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, UiIslemler.dptopx(5, activity),0,0,0));
                            // The hour comes from its own field, randevu_saat, separate from the
                            // date shown on the left.
                            TVrandevuSaati.setText(randevu.getString("randevu_saat"));
                            TVrandevuSaati.setGravity(Gravity.RIGHT);
                            LLsagTaraf.addView(TVrandevuSaati);
                }
                // Closing divider after the last row, so the list is framed top and bottom.
                View duzcizgi = new View(activity);
                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, 1,0,UiIslemler.dptopx(10,activity),0,UiIslemler.dptopx(10,activity)));
                duzcizgi.setBackgroundColor(Color.parseColor("#000000"));
                LLguncelRandevular.addView(duzcizgi);
            }
        }
        else if(referans.equals("bitenrandevular")){
            if(!data.getBoolean("success")){
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
            else{
                // Same clear-and-rebuild approach as the current list, reading the bitenrandevular
                // array instead.
                JSONArray randevular = data.getJSONArray("bitenrandevular");
                LLbitenRandevular.removeAllViews();
                for (int i=0;i<randevular.length();i++){
                    JSONObject randevu = randevular.getJSONObject(i);
                    View duzcizgi = new View(activity);
                    duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, 1,0,UiIslemler.dptopx(10,activity),0,UiIslemler.dptopx(10,activity)));
                    duzcizgi.setBackgroundColor(Color.parseColor("#000000"));
                    LLbitenRandevular.addView(duzcizgi);
                    LinearLayout LLrandevu = new LinearLayout(activity);
                    LLrandevu.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    LLrandevu.setOrientation(LinearLayout.HORIZONTAL);
                    LLbitenRandevular.addView(LLrandevu);
                    LinearLayout LLsolTaraf = new LinearLayout(activity);
                    // Weights 3 and 1 give the text column three quarters of the row and the score
                    // column one quarter.
                    LLsolTaraf.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.MATCH_PARENT,3f));
                    LLsolTaraf.setOrientation(LinearLayout.VERTICAL);
                    LLrandevu.addView(LLsolTaraf);
                    LinearLayout LLsagTaraf = new LinearLayout(activity);
                    LLsagTaraf.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.MATCH_PARENT,1f,Gravity.RIGHT));
                    LLsagTaraf.setOrientation(LinearLayout.VERTICAL);
                    LLsagTaraf.setGravity(Gravity.CENTER);
                    LLrandevu.addView(LLsagTaraf);
                    TextView TVrandevuHizmeti = new TextView(activity);
                    TVrandevuHizmeti.setText(randevu.getString("hizmet"));
                    TVrandevuHizmeti.setTextSize(15);
                    LLsolTaraf.addView(TVrandevuHizmeti);
                    TextView TVrandevuTarihi = new TextView(activity);
                    // Date and time are joined on one line, giving randevu_tarih followed by " -
                    // SAAT " and randevu_saat.
                    TVrandevuTarihi.setText(randevu.getString("randevu_tarih")+" - SAAT "+randevu.getString("randevu_saat"));
                    TVrandevuTarihi.setTypeface(Typeface.DEFAULT_BOLD);
                    LLsolTaraf.addView(TVrandevuTarihi);
                    // Bottom line of the left column, holding either an empty text view or the
                    // rate button depending on degerlendirme.
                    LinearLayout LLsolAlt = new LinearLayout(activity);
                    LLsolAlt.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0,UiIslemler.dptopx(5,activity),0,0));
                    LLsolAlt.setOrientation(LinearLayout.HORIZONTAL);
                    LLsolTaraf.addView(LLsolAlt);
                    // A degerlendirme value of "-1" is the only case that gets the rate button;
                    // any other value gets a text view whose text is set empty.
                    if(!randevu.getString("degerlendirme").equals("-1")) {
                        TextView TVgorusvar = new TextView(activity);
                        TVgorusvar.setTextColor(Color.parseColor("#1E5DAB"));
                        TVgorusvar.setTypeface(Typeface.DEFAULT_BOLD);
                        TVgorusvar.setTextSize(13);
                        TVgorusvar.setText("");
                        LLsolAlt.addView(TVgorusvar);
                    } else {
                        // One rate button per unrated appointment; its tag carries that
                        // appointment's id to the dialog opened by the click.
                        final Button BpuanVer = new Button(activity);
                            BpuanVer.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(150,activity),UiIslemler.dptopx(30,activity)));
                            BpuanVer.setText("Görüş Bildir");
                            BpuanVer.setTextSize(11);
                            BpuanVer.setTextColor(Color.parseColor("#ffffff"));
                            BpuanVer.setBackgroundResource(R.drawable.maviborder_maviback);
                            // The id is stored on the button rather than captured as a local, and
                            // is read back when the dialog opens.
                            BpuanVer.setTag(randevu.getString("id"));
                        LLsolAlt.addView(BpuanVer);
                        BpuanVer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the previous dialog's score so a fresh dialog starts
                                // unrated.
                                verilenpuan=0;
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // The rating dialog body: a coloured title, a row of five faces
                                // with labels, a divider and a ten-line comment field, built in
                                // code on every click.
                                LinearLayout LLdegerlendir = new LinearLayout(activity);
                                    LLdegerlendir.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                                    LLdegerlendir.setOrientation(LinearLayout.VERTICAL);
                                TextView TVbaslik = new TextView(activity);
                                    TVbaslik.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0,0,0,0));
                                    TVbaslik.setGravity(Gravity.CENTER);
                                    TVbaslik.setPadding(0,35,0,35);
                                    TVbaslik.setTextSize(15);
                                    TVbaslik.setTypeface(Typeface.DEFAULT_BOLD);
                                    TVbaslik.setText("BU RANDEVUYU DEĞERLENDİRİN");
                                    TVbaslik.setBackgroundColor(Color.parseColor("#1E5DAB"));
                                    TVbaslik.setTextColor(Color.parseColor("#ffffff"));
                                    LLdegerlendir.addView(TVbaslik);
                                // Five columns, each with weight 1 on a zero width, so the faces
                                // share the row width equally.
                                LinearLayout LLpuanlar = new LinearLayout(activity);
                                    LLpuanlar.setOrientation(LinearLayout.HORIZONTAL);
                                    LLpuanlar.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,0,UiIslemler.dptopx(20,activity),0,UiIslemler.dptopx(20,activity),Gravity.CENTER));
                                    LLpuanlar.setGravity(Gravity.CENTER);
                                    LLdegerlendir.addView(LLpuanlar);
                                // Each column nests the face button inside its own padded wrapper
                                // LLp1 to LLp5; the wrapper, not the button, receives the
                                // highlight background when selected.
                                LinearLayout LLpuan1 = new LinearLayout(activity);
                                    LLpuan1.setOrientation(LinearLayout.VERTICAL);
                                    LLpuan1.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER));
                                    LLpuan1.setGravity(Gravity.CENTER);
                                    LLpuanlar.addView(LLpuan1);
                                final LinearLayout LLp1 = new LinearLayout(activity);
                                    LLp1.setOrientation(LinearLayout.VERTICAL);
                                    LLp1.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,17f));
                                    LLp1.setGravity(Gravity.CENTER);
                                    LLp1.setPadding(UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity));
                                    LLpuan1.addView(LLp1);
                                    // Face buttons show only their drawable as background and have
                                    // no text.
                                    final Button Bpuan1 = new Button(activity);
                                    Bpuan1.setBackgroundResource(R.drawable.gulums5);
                                    Bpuan1.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(35,activity),UiIslemler.dptopx(35,activity)));
                                    LLp1.addView(Bpuan1);
                                    TextView TVpuan1 = new TextView(activity);
                                    TVpuan1.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                    TVpuan1.setTextSize(10);
                                    TVpuan1.setPadding(0,15,0,0);
                                    TVpuan1.setText("ZAYIF");
                                    TVpuan1.setTypeface(Typeface.DEFAULT_BOLD);
                                    LLpuan1.addView(TVpuan1);
                                LinearLayout LLpuan2 = new LinearLayout(activity);
                                    LLpuan2.setOrientation(LinearLayout.VERTICAL);
                                    LLpuan2.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER));
                                    LLpuan2.setGravity(Gravity.CENTER);
                                    LLpuanlar.addView(LLpuan2);
                                final LinearLayout LLp2 = new LinearLayout(activity);
                                    LLp2.setOrientation(LinearLayout.VERTICAL);
                                    LLp2.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,17f));
                                    LLp2.setGravity(Gravity.CENTER);
                                    LLp2.setPadding(UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity));
                                    LLpuan2.addView(LLp2);
                                    final Button Bpuan2 = new Button(activity);
                                    Bpuan2.setBackgroundResource(R.drawable.gulums4);
                                    Bpuan2.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(35,activity),UiIslemler.dptopx(35,activity)));
                                    Bpuan2.setGravity(Gravity.CENTER);
                                    LLp2.addView(Bpuan2);
                                    TextView TVpuan2 = new TextView(activity);
                                    TVpuan2.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                    TVpuan2.setText("YETERSİZ");
                                    TVpuan2.setPadding(0,15,0,0);
                                    TVpuan2.setTextSize(10);
                                    TVpuan2.setTypeface(Typeface.DEFAULT_BOLD);
                                    LLpuan2.addView(TVpuan2);
                                LinearLayout LLpuan3 = new LinearLayout(activity);
                                    LLpuan3.setOrientation(LinearLayout.VERTICAL);
                                    LLpuan3.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER));
                                    LLpuan3.setGravity(Gravity.CENTER);
                                    LLpuanlar.addView(LLpuan3);
                                final LinearLayout LLp3 = new LinearLayout(activity);
                                    LLp3.setOrientation(LinearLayout.VERTICAL);
                                    LLp3.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,17f));
                                    LLp3.setGravity(Gravity.CENTER);
                                    LLp3.setPadding(UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity));
                                    LLpuan3.addView(LLp3);
                                    final Button Bpuan3 = new Button(activity);
                                    Bpuan3.setBackgroundResource(R.drawable.gulums3);
                                    Bpuan3.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(35,activity),UiIslemler.dptopx(35,activity)));
                                    LLp3.addView(Bpuan3);
                                    TextView TVpuan3 = new TextView(activity);
                                    TVpuan3.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                    TVpuan3.setText("ORTA");
                                    TVpuan3.setPadding(0,15,0,0);
                                    TVpuan3.setTextSize(10);
                                    TVpuan3.setTypeface(Typeface.DEFAULT_BOLD);
                                    LLpuan3.addView(TVpuan3);
                                LinearLayout LLpuan4 = new LinearLayout(activity);
                                    LLpuan4.setOrientation(LinearLayout.VERTICAL);
                                    LLpuan4.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER));
                                    LLpuan4.setGravity(Gravity.CENTER);
                                    LLpuanlar.addView(LLpuan4);
                                final LinearLayout LLp4 = new LinearLayout(activity);
                                    LLp4.setOrientation(LinearLayout.VERTICAL);
                                    LLp4.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,17f));
                                    LLp4.setGravity(Gravity.CENTER);
                                    LLp4.setPadding(UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity));
                                    LLpuan4.addView(LLp4);
                                    final Button Bpuan4 = new Button(activity);
                                    Bpuan4.setBackgroundResource(R.drawable.gulums2);
                                    Bpuan4.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(35,activity),UiIslemler.dptopx(35,activity)));
                                    LLp4.addView(Bpuan4);
                                    TextView TVpuan4 = new TextView(activity);
                                    TVpuan4.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                    TVpuan4.setText("İYİ");
                                    TVpuan4.setPadding(0,15,0,0);
                                    TVpuan4.setTextSize(10);
                                    TVpuan4.setTypeface(Typeface.DEFAULT_BOLD);
                                    LLpuan4.addView(TVpuan4);
                                LinearLayout LLpuan5 = new LinearLayout(activity);
                                    LLpuan5.setOrientation(LinearLayout.VERTICAL);
                                    LLpuan5.setLayoutParams(UiIslemler.LP(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER));
                                    LLpuan5.setGravity(Gravity.CENTER);
                                    LLpuanlar.addView(LLpuan5);
                                final LinearLayout LLp5 = new LinearLayout(activity);
                                    LLp5.setOrientation(LinearLayout.VERTICAL);
                                    LLp5.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,17f));
                                    LLp5.setGravity(Gravity.CENTER);
                                    LLp5.setPadding(UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity),UiIslemler.dptopx(5,activity));
                                    LLpuan5.addView(LLp5);
                                    final Button Bpuan5 = new Button(activity);
                                    Bpuan5.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(35,activity),UiIslemler.dptopx(35,activity)));
                                    Bpuan5.setBackgroundResource(R.drawable.gulums);
                                    LLp5.addView(Bpuan5);
                                    TextView TVpuan5 = new TextView(activity);
                                    TVpuan5.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                    TVpuan5.setText("MÜKEMMEL");
                                    TVpuan5.setPadding(0,15,0,0);
                                    TVpuan5.setTextSize(10);
                                    TVpuan5.setTypeface(Typeface.DEFAULT_BOLD);
                                    LLpuan5.addView(TVpuan5);
                                View duzcizgi = new View(activity);
                                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, 1,0,UiIslemler.dptopx(10,activity),0,UiIslemler.dptopx(10,activity)));
                                duzcizgi.setBackgroundColor(Color.parseColor("#000000"));
                                LLdegerlendir.addView(duzcizgi);
                                // Comment text is read only when send is pressed; an empty field
                                // is sent as an empty string.
                                final EditText input = new EditText(activity);
                                input.setLines(10);
                                input.setHint("Varsa Görüşünüz...");
                                input.setPadding(15,15,15,15);
                                input.setTextColor(Color.parseColor("#1E5DAB"));
                                input.setGravity(Gravity.TOP);
                                LLdegerlendir.addView(input);
                                // Each face click highlights its own wrapper, clears the other
                                // four with background resource 0 and sets verilenpuan to its
                                // score; tapping the third face, for example, leaves only LLp3
                                // highlighted and stores 3.
                                Bpuan1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLp1.setBackgroundResource(R.drawable.morborder_beyazback_inceyuvarlak);
                                        LLp2.setBackgroundResource(0);
                                        LLp3.setBackgroundResource(0);
                                        LLp4.setBackgroundResource(0);
                                        LLp5.setBackgroundResource(0);
                                        verilenpuan=1;
                                    }
                                });
                                Bpuan2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLp1.setBackgroundResource(0);
                                        LLp2.setBackgroundResource(R.drawable.morborder_beyazback_inceyuvarlak);
                                        LLp3.setBackgroundResource(0);
                                        LLp4.setBackgroundResource(0);
                                        LLp5.setBackgroundResource(0);
                                        verilenpuan=2;
                                    }
                                });
                                Bpuan3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLp1.setBackgroundResource(0);
                                        LLp2.setBackgroundResource(0);
                                        LLp3.setBackgroundResource(R.drawable.morborder_beyazback_inceyuvarlak);
                                        LLp4.setBackgroundResource(0);
                                        LLp5.setBackgroundResource(0);
                                        verilenpuan=3;
                                    }
                                });
                                Bpuan4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLp1.setBackgroundResource(0);
                                        LLp2.setBackgroundResource(0);
                                        LLp3.setBackgroundResource(0);
                                        LLp4.setBackgroundResource(R.drawable.morborder_beyazback_inceyuvarlak);
                                        LLp5.setBackgroundResource(0);
                                        verilenpuan=4;
                                    }
                                });
                                Bpuan5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLp1.setBackgroundResource(0);
                                        LLp2.setBackgroundResource(0);
                                        LLp3.setBackgroundResource(0);
                                        LLp4.setBackgroundResource(0);
                                        LLp5.setBackgroundResource(R.drawable.morborder_beyazback_inceyuvarlak);
                                        verilenpuan=5;
                                    }
                                });
                                // The score buttons' listeners above are all attached before the
                                // dialog is shown.
                                builder.setView(LLdegerlendir);
                                // The appointment id is captured when the dialog opens, not when
                                // send is pressed, and stays in the field until the send handler
                                // resets it.
                                randevu_id = BpuanVer.getTag().toString();
                                builder.setPositiveButton("Gönder", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Request map carries the flag addRandevuDegerlendirme=1,
                                        // the key, the comment, the score as text (for example
                                        // "4") and the appointment id.
                                        HashMap<String,String> veriler = new HashMap<>();
                                        veriler.put("addRandevuDegerlendirme","1");
                                        veriler.put("key", sabitler.Key);
                                        veriler.put("yorum", input.getText().toString());
                                        veriler.put("puan", String.valueOf(verilenpuan));
                                        veriler.put("randevu_id", randevu_id);
                                        // The reply is handled in postData under
                                        // "randevudegerlendirme", which reloads the finished list
                                        // on success.
                                        new SayfalarPost(activity,veriler,"randevudegerlendirme",true).execute("");
                                        // The map already holds the id string, so resetting the
                                        // field here does not change the request just started.
                                        randevu_id = "0";
                                    }
                                });
                                builder.setNegativeButton("İptal",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                builder.show();
                            }
                        });
                    }
                    // Appointments whose toplam_tutar is "Paket" get no score column; every other
                    // value shows the earned points and a caption.
                    if(!randevu.getString("toplam_tutar").equals("Paket")){
                        TextView TVkazanilanPuan = new TextView(activity);
                        TVkazanilanPuan.setTextSize(20);
                        TVkazanilanPuan.setLayoutParams(UiIslemler.LP(UiIslemler.dptopx(50,activity),UiIslemler.dptopx(50,activity)));
                        // Shows the puan value from the reply inside a fixed square framed by a
                        // drawable.
                        TVkazanilanPuan.setText(randevu.getString("puan"));
                        TVkazanilanPuan.setGravity(Gravity.CENTER);
                        TVkazanilanPuan.setBackgroundResource(R.drawable.morborder_beyazback_bitenrandevu);
                        LLsagTaraf.addView(TVkazanilanPuan);
                        TextView TVpuanKazandiniz = new TextView(activity);
                        TVpuanKazandiniz.setTextSize(11);
                        TVpuanKazandiniz.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                        TVpuanKazandiniz.setText("Puan Kazandınız");
                        TVpuanKazandiniz.setTextColor(Color.parseColor("#1E5DAB"));
                        TVpuanKazandiniz.setGravity(Gravity.CENTER);
                        LLsagTaraf.addView(TVpuanKazandiniz);
                    }
                }
                // Closing divider after the finished rows, matching the current list's layout.
                View duzcizgi = new View(activity);
                duzcizgi.setLayoutParams(UiIslemler.LP(LinearLayout.LayoutParams.MATCH_PARENT, 1,0,UiIslemler.dptopx(10,activity),0,UiIslemler.dptopx(10,activity)));
                duzcizgi.setBackgroundColor(Color.parseColor("#000000"));
                LLbitenRandevular.addView(duzcizgi);
            }
        }
        else if(referans.equals("randevudegerlendirme")){
            if(!data.getBoolean("success")){
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
            else{
                // Builds the same request as BitenVerileriGetir, so its reply goes through the
                // "bitenrandevular" branch above and rebuilds that list.
                HashMap<String,String> verilerBR = new HashMap<>();
                verilerBR.put("getBitenRandevular", "1");
                verilerBR.put("key", sabitler.Key);
                new SayfalarPost(activity,verilerBR,"bitenrandevular",true).execute("");
            }
        }
        else if(referans.equals("randevutalepet")){
            if(!data.getBoolean("success")){
                Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(activity, "Randevu talebiniz iletilmiştir, en kısa zamanda sizinle iletişime geçilecektir.", Toast.LENGTH_LONG).show();
            }
        }
        else if(referans.equals("gethizmetler")){
            if(data.getBoolean("success")){
                // Replaces the shared array only on success; on failure it stays as it was and no
                // toast is shown, so the next onCreate that finds it empty asks again.
                sabitler.Hizmetler=data.getJSONArray("hizmetler");
            }
        }
    }
}
