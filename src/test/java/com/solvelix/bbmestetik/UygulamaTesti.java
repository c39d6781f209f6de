package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import klinik.ClinicBackend;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host: a fresh backend stand-in with the sample records for each test, screens started
 * with the intents the previous screen sent. SayfalarPost's request runs when it is executed, and
 * its answer reaches the screen when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {
    static final String UYE = "05321112233";
    static final String UYE_OLMAYAN_MUSTERI = "05334445566";
    ClinicBackend backend;

    @Before
    public void sunucuyuBaslat() throws Exception {
        backend = new ClinicBackend(Paths.get("stubs/backend/ornek-veri.txt"));
        sabitler.url = "http://127.0.0.1:" + backend.start(0) + "/systemv3/";
        sabitler.ProgressUrl = sabitler.url + "progress_android_user";
        sabitler.Key = "0";
        sabitler.mobilkod = "";
        sabitler.Hizmetler = new JSONArray();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void sunucuyuDurdur() {
        if (backend != null) backend.stop();
    }

    static void bekle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void bekle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T ac(Class<T> ekran, Intent intent) {
        T activity = Robolectric.buildActivity(ekran, intent).setup().get();
        bekle();
        return activity;
    }

    static <T extends Activity> T ac(Class<T> ekran) {
        return ac(ekran, new Intent(RuntimeEnvironment.getApplication(), ekran));
    }

    /** Starts the launcher with the given extras and lets the splash and the key check pass. */
    static LauncherActivity baslat(String gidecegimsayfa) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        if (gidecegimsayfa != null) intent.putExtra("gidecegimsayfa", gidecegimsayfa);
        LauncherActivity launcher = ac(LauncherActivity.class, intent);
        bekle(1000);
        bekle();
        return launcher;
    }

    /** Starts the screen that activity asked for last, with the intent it sent. */
    static Activity sonraki(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return ac(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static String sonrakiEkran(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Types as the keyboard does: each character replaces the selection. */
    static void yaz(EditText alan, String metin) {
        for (char c : metin.toCharArray()) {
            alan.getText().replace(alan.getSelectionStart(), alan.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** Every visible text under view, one a line. */
    static String metinler(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder metin = new StringBuilder();
        if (view instanceof TextView) metin.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) metin.append(metinler(((ViewGroup) view).getChildAt(i)));
        }
        return metin.toString();
    }

    /** The host's part of a pull: the gesture reaches the layout's refresh listener. */
    static void cek(SwipeRefreshLayout srl) throws Exception {
        java.lang.reflect.Field dinleyici = SwipeRefreshLayout.class.getDeclaredField("mListener");
        dinleyici.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) dinleyici.get(srl)).onRefresh();
        bekle();
    }

    /** Types the question into the open question dialog and sends it; returns what the stand-in stored. */
    Map<String, String> soruGonder(String soru) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(soru);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("Mesajınız Alındı, En Kısa Zamanda İlgilenilecektir.", ShadowToast.getTextOfLatestToast());
        return backend.kayitlar("soru").get(0);
    }

    /** Logs the member in at the stand-in and stores the session as the SMS screen does. */
    String uyeGirisi() {
        backend.cevapla(Map.of("giris", "1", "telefon", UYE));
        Map<String, Object> cevap = backend.cevapla(Map.of("sifreonay", "1", "telefon", UYE, "smssifre", backend.smsKodu(UYE), "mobil", "1"));
        sabitler.Key = (String) cevap.get("key");
        sabitler.mobilkod = (String) cevap.get("mobilkod");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key", sabitler.Key).putString("mobilkod", sabitler.mobilkod).commit();
        return sabitler.Key;
    }
}
