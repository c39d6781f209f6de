package com.solvelix.bbmestetik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvelix.bbmestetik.activities.GirisActivity;
import com.solvelix.bbmestetik.activities.GirisOncesiActivity;
import com.solvelix.bbmestetik.activities.LauncherActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GirisTest {

    @Test
    public void freshInstallOpensPreLoginThenLogin() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GirisOncesiActivity.class.getName(), next.getComponent().getClassName());

        GirisOncesiActivity oncesi = Robolectric.buildActivity(GirisOncesiActivity.class, next).setup().get();
        oncesi.findViewById(R.id.BdrdermiAc).performClick();
        assertEquals(GirisActivity.class.getName(), shadowOf(oncesi).getNextStartedActivity().getComponent().getClassName());
    }
}
