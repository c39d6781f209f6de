/*
 * Base activity for the app's screens. It wires the shared chrome: the custom action bar, the left
 * navigation drawer and the bottom menu. A subclass calls actionBarClick first, which stores the
 * activity, sets up the drawer fragment and fills it from sabitler.Hizmetler. It then calls
 * menulerClick, which records the current screen key in sonReferans. Every navigation listener
 * reads sonReferans to decide whether to finish the current screen after starting the next. The
 * drawer's selection callback maps list positions back to the parallel service-name and service-id
 * lists.
 */
package com.solvelix.bbmestetik.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvelix.bbmestetik.R;
import com.solvelix.bbmestetik.activities.AnaSayfaActivity;
import com.solvelix.bbmestetik.activities.HizmetBilgileriActivity;
import com.solvelix.bbmestetik.activities.IletisimActivity;
import com.solvelix.bbmestetik.activities.NavigationDrawerFragment;
import com.solvelix.bbmestetik.activities.ProfilActivity;
import com.solvelix.bbmestetik.activities.PuanlarActivity;
import com.solvelix.bbmestetik.activities.RandevularActivity;
import com.solvelix.bbmestetik.activities.TavsiyeEtActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GenelActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks{

    public DrawerLayout mDrawerLayout;
    public NavigationDrawerFragment mNavigationDrawerFragment;
    public FrameLayout LoadingDiv;
    public LinearLayout Manasayfa;
    public LinearLayout Mpuanlarim;
    public LinearLayout Mrandevular;
    public LinearLayout MtavsiyeEt;
    public LinearLayout Mprofilim;
    /**
     * hizmetIsimler and hizmetIdler are parallel lists, so index i of each describes the same
     * service from sabitler.Hizmetler.
     */
    public ArrayList<String> hizmetIsimler;
    public ArrayList<String> hizmetIdler;
    /**
     * Starts at 1 so that the first drawer-selection callback is skipped, then stays 0.
     */
    public int fragmentilksefer = 1;
    /**
     * Stays empty until menulerClick runs; while empty, every listener that checks it finishes the
     * current activity.
     */
    public String sonReferans = "";
    Activity activity;
    public SwipeRefreshLayout srlveriler;


    public void postData(JSONObject data,String referans) throws JSONException {

    }

    /**
     * Binds the five bottom-menu items. referans is the current screen key, and tapping the
     * current screen's item either does nothing or, on the home screen, scrolls its news list.
     */
    public void menulerClick(final Activity activity, final String referans){
        // Kept in a field so the action-bar contact button and the drawer callback can apply the
        // same finish-or-keep rule.
        sonReferans = referans;
        Manasayfa = (LinearLayout)findViewById(R.id.Manasayfa);
        Mpuanlarim = (LinearLayout)findViewById(R.id.Mpuanlarim);
        Mrandevular = (LinearLayout)findViewById(R.id.Mrandevular);
        MtavsiyeEt = (LinearLayout)findViewById(R.id.MtavsiyeEt);
        Mprofilim  = (LinearLayout)findViewById(R.id.Mprofilim);
        ImageView IViletisim = (ImageView)activity.findViewById(R.id.IViletisim);
        // Resets the contact icon to grey on each call; IViletisimMoraBoya switches it to purple.
        IViletisim.setImageResource(R.drawable.iletisimgri1);

        Manasayfa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving for home uses CLEAR_TOP and always finishes the current screen; if home
                // is already in the task, the activities above it are removed rather than a second
                // copy being stacked.
                if(!referans.equals("AnaSayfa")){
                    Intent AnaSayfa = new Intent(activity,AnaSayfaActivity.class);
                    AnaSayfa.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    AnaSayfa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(AnaSayfa);
                    activity.finish();
                    // Passing zero for both animation resources suppresses the transition, which
                    // matches FLAG_ACTIVITY_NO_ANIMATION on the intent.
                    overridePendingTransition(0,0);
                }else{
                    ScrollView SVhaberler = (ScrollView)activity.findViewById(R.id.SVhaberler);
                    // Scrolls the home news list back to its top (y = 1) instead of restarting the
                    // home screen.
                    SVhaberler.scrollTo(0,1);
                }
            }
        });
        Mpuanlarim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!referans.equals("Puanlar")){
                    Intent Puanlar = new Intent(activity,PuanlarActivity.class);
                    Puanlar.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(Puanlar);
                    // The home screen is kept beneath the new screen; any other screen is
                    // finished. For example, home → Puanlar → Randevular finishes Puanlar, so back
                    // from Randevular returns to home.
                    if(!sonReferans.equals("AnaSayfa")){
                        activity.finish();
                    }
                    overridePendingTransition(0,0);
                }
            }
        });
        Mrandevular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!referans.equals("Randevular")){
                    Intent Randevular = new Intent(activity,RandevularActivity.class);
                    Randevular.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(Randevular);
                    if(!sonReferans.equals("AnaSayfa")){
                        activity.finish();
                    }
                    overridePendingTransition(0,0);
                }
            }
        });
        MtavsiyeEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!referans.equals("TavsiyeEt")){
                    Intent TavsiyeEt = new Intent(activity,TavsiyeEtActivity.class);
                    TavsiyeEt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(TavsiyeEt);
                    if(!sonReferans.equals("AnaSayfa")){
                        activity.finish();
                    }
                    overridePendingTransition(0,0);
                }
            }
        });
        Mprofilim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!referans.equals("Profil")){
                    Intent Profil = new Intent(activity,ProfilActivity.class);
                    Profil.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(Profil);
                    if(!sonReferans.equals("AnaSayfa")){
                        activity.finish();
                    }
                    overridePendingTransition(0,0);
                }
            }
        });

    }

    /**
     * Replaces the action bar with the custom_actionbar view and shows referans as its title text.
     * It also wires the contact and menu buttons, sets up the navigation drawer and fills it. It
     * must run before SolMenuyuDoldur or onNavigationDrawerItemSelected, because it assigns the
     * activity and mNavigationDrawerFragment fields that both use.
     */
    public void actionBarClick(final Activity activity, final String referans) {
        this.activity = activity;
        ActionBar mActionBar = activity.getActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        // setDisplayOptions replaces all display flags at once, leaving only the custom view
        // shown.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.custom_actionbar);

        mDrawerLayout = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
        ImageView IViletisim = (ImageView)activity.findViewById(R.id.IViletisim);
        RelativeLayout RLmenuAc = (RelativeLayout)activity.findViewById(R.id.RLmenuAc);
        RelativeLayout RLiletisim = (RelativeLayout)activity.findViewById(R.id.RLiletisim);
        TextView TVustBilgi = (TextView)activity.findViewById(R.id.TVustBilgi);
        mNavigationDrawerFragment = (NavigationDrawerFragment)activity.getFragmentManager().findFragmentById(R.id.navigation_drawer);

        TVustBilgi.setText(referans);
        RLiletisim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent Iletisim = new Intent(activity,IletisimActivity.class);
                Iletisim.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(Iletisim);
                // Reads sonReferans at click time, so the decision depends on whether menulerClick
                // has already run for this screen.
                if(!sonReferans.equals("AnaSayfa")){
                    activity.finish();
                }
                overridePendingTransition(0,0);
            }
        });

        RLmenuAc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu button toggles the left drawer, opening it when closed and closing it
                // when open.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }else{
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });


        mNavigationDrawerFragment.setUp(activity,R.id.navigation_drawer,(DrawerLayout)activity.findViewById(R.id.drawer_layout));
        // The home screen ("Ornek Klinik") fills the drawer itself once the services arrive.
        if(!referans.equals("Ornek Klinik")){
            try {
                SolMenuyuDoldur();
            } catch (JSONException e) {
                // A missing "baslik" or "id" stops the fill partway, before the header and adapter
                // are set, and the stack trace is only printed.
                e.printStackTrace();
            }
        }
        // The drawer starts closed, whatever state setUp left it in.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void IViletisimMoraBoya(Activity activity){
        ImageView IViletisim = (ImageView)activity.findViewById(R.id.IViletisim);
        IViletisim.setImageResource(R.drawable.iletisimmor1);
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Rebuilds both lists from sabitler.Hizmetler. Each entry must be an object with "baslik" and
     * "id" strings. It then adds a bold "UYGULAMALARIMIZ" header and binds the names to the drawer
     * list.
     */
    public void SolMenuyuDoldur() throws JSONException {
        hizmetIsimler = new ArrayList<String>();
        hizmetIdler = new ArrayList<String>();

        for(int hizmetindex=0; hizmetindex<sabitler.Hizmetler.length(); hizmetindex++){
            hizmetIsimler.add(sabitler.Hizmetler.getJSONObject(hizmetindex).getString("baslik"));
            hizmetIdler.add(sabitler.Hizmetler.getJSONObject(hizmetindex).getString("id"));
        }
        TextView tvsolbaslik = new TextView(activity);
        tvsolbaslik.setTextSize(15);
        tvsolbaslik.setTextColor(Color.parseColor("#FFFFFF"));
        tvsolbaslik.setTypeface(Typeface.DEFAULT_BOLD);
        tvsolbaslik.setText("UYGULAMALARIMIZ");
        // Applies 10 dp of padding on every side; at a density of 2.0 this is 20 px each.
        tvsolbaslik.setPadding(UiIslemler.dptopx(10, (GenelActivity) activity),UiIslemler.dptopx(10, (GenelActivity) activity),UiIslemler.dptopx(10, (GenelActivity) activity),UiIslemler.dptopx(10, (GenelActivity) activity));

        // The header takes list position 0, which shifts every service entry down by one position.
        mNavigationDrawerFragment.mDrawerListView.addHeaderView(tvsolbaslik);
        mNavigationDrawerFragment.mDrawerListView.setAdapter(null);
        mNavigationDrawerFragment.mDrawerListView.setAdapter(new ArrayAdapter<String>(getActionBar().getThemedContext(), R.layout.listview_hizmetler, android.R.id.text1, hizmetIsimler) );
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The first callback only clears the flag; later selections open the service detail
        // screen.
        if(fragmentilksefer == 1){
            fragmentilksefer = 0;
        }else{
            // Position 0 is the header, so position p maps to index p - 1; for example, position 3
            // opens hizmetIdler.get(2) and hizmetIsimler.get(2).
            if(position!=0){
                Intent HizmetBilgileri = new Intent(activity, HizmetBilgileriActivity.class);
                HizmetBilgileri.putExtra("hizmetid", hizmetIdler.get(position - 1));
                HizmetBilgileri.putExtra("hizmetadi", hizmetIsimler.get(position - 1));
                activity.startActivity(HizmetBilgileri);
                // Follows the same rule as the menu buttons: the home screen stays beneath the
                // detail screen, and any other screen is finished.
                if(!sonReferans.equals("AnaSayfa")) {
                    activity.finish();
                }
            }
        }
    }
}
