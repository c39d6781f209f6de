package com.solvelix.bbmestetik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvelix.bbmestetik.activities.LauncherActivity;
import com.solvelix.bbmestetik.utils.sabitler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would, against the backend given as -Dbackend (its systemv3/ address),
 * and prints the screen that opens after the splash with the texts it shows. -Dkey sets a stored
 * session key first. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        sabitler.url = System.getProperty("backend", sabitler.url);
        sabitler.ProgressUrl = sabitler.url + "progress_android_user";
        if (System.getProperty("key") != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key", System.getProperty("key")).commit();
        }
        Activity ekran = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent sonraki = bekle(ekran);
        if (sonraki != null) {
            ekran = (Activity) Robolectric.buildActivity(Class.forName(sonraki.getComponent().getClassName()).asSubclass(Activity.class), sonraki).setup().get();
            bekle(ekran);
        }
        System.out.println("Ekran: " + ekran.getClass().getSimpleName());
        yazdir(ekran.getWindow().getDecorView());
    }

    /** Lets the screen's requests come back for up to three seconds; returns the next screen's intent, if one opened. */
    static Intent bekle(Activity ekran) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent sonraki = shadowOf(ekran).getNextStartedActivity();
            if (sonraki != null) return sonraki;
            Thread.sleep(100);
        }
        return null;
    }

    static void yazdir(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) yazdir(((ViewGroup) v).getChildAt(i));
        }
    }
}
