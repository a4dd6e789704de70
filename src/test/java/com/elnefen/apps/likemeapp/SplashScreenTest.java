package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnefen.apps.shopit.utility.BundleSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensRegistrationAfterThreeSeconds() throws Exception {
        TestSupport.newProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elnefen.apps.likemeapp");
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        TestSupport.waitFor(() -> BundleSingleton.getInstance(splash).isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrazioneActivity.class.getName(), next.getComponent().getClassName());
    }
}
