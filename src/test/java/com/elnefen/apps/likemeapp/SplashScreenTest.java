/*
 * Drives the app's launcher activity under Robolectric and checks where it goes next and when.
 * Each test starts from cleared static state and a running ShopItRest server via
 * TestSupport.newProcess. It launches the activity, waits for BundleSingleton or a dialog, then
 * advances the paused main looper's clock and reads the next started activity. The cases are:
 * registration without a stored uuidCode, the promotion list with one, and nothing after a corrupt
 * stored bundle. Two tests also cover the GCM token: it is kept across launches, and a failed
 * request leaves it null and is made again on the next launch.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // BundleSingleton and the store map's cached response live in statics, so without this
        // reset a token or bundle from an earlier test would carry over.
        TestSupport.newProcess();
    }

    @Test
    public void launcherOpensRegistrationAfterThreeSeconds() throws Exception {
        Activity splash = launch();
        TestSupport.waitFor(() -> BundleSingleton.getInstance(splash).isLoaded());
        // The token arrives after the bundle load, so both waits are needed before the token can
        // be read.
        TestSupport.waitFor(() -> BundleSingleton.getInstance(splash).getTokenId() != null);
        String token = BundleSingleton.getInstance(splash).getTokenId();
        assertFalse(token.trim().isEmpty());
        // 2900 ms and then 100 ms bracket the 3 s delay: nothing is started at 2900 ms, and the
        // registration screen is started once the clock reaches 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrazioneActivity.class.getName(), next.getComponent().getClassName());

        // Opened again in the same process: the token request's reply lands before the 3 s post.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity again = launch();
        waitForNext(again);
        // BundleSingleton is not reset between the two launches, so the second one must see the
        // same token.
        assertEquals(token, BundleSingleton.getInstance(again).getTokenId());
    }

    @Test
    public void failedTokenRequestIsMadeAgainOnTheNextLaunch() throws Exception {
        // Replaces the GCM client's static singleton so that every register call throws; the
        // finally block puts null back, so the next getInstance builds a working client.
        TestSupport.setStatic(GoogleCloudMessaging.class, "instance", new GoogleCloudMessaging() {
            @Override
            public String register(String... senderIds) throws IOException {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        });
        // Runs AsyncTask work on the calling thread, so the failing request has finished before
        // the launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            waitForNext(launch());
            assertNull(BundleSingleton.getInstance(app).getTokenId());
        } finally {
            TestSupport.setStatic(GoogleCloudMessaging.class, "instance", null);
        }
        // This second launch uses the restored client, so the token request is made again and must
        // now give a non-blank token.
        waitForNext(launch());
        assertFalse(BundleSingleton.getInstance(app).getTokenId().trim().isEmpty());
    }

    /**
     * Each round advances the main looper by 3 s and checks for a started activity;
     * TestSupport.waitFor repeats this for up to 10 s of wall time.
     */
    private static void waitForNext(Activity splash) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return shadowOf(splash).getNextStartedActivity() != null;
        });
    }

    @Test
    public void storedUuidOpensHome() throws Exception {
        // commit writes the preference synchronously, so the uuidCode is stored before the
        // activity reads it.
        app.getSharedPreferences("PREFERENCES", 0).edit()
                .putString("uuidCode", UUID.randomUUID().toString()).commit();
        Activity splash = launch();
        TestSupport.waitFor(() -> BundleSingleton.getInstance(splash).getTokenId() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PromozioneListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void corruptBundleShowsErrorWhoseChiudiCloses() throws Exception {
        // A truncated JSON array in the stored bundle file makes the bundle load fail.
        try (FileOutputStream out = app.openFileOutput("promozioniCouponList", Context.MODE_PRIVATE)) {
            out.write("{\"promozioniCoupon\":[{".getBytes("UTF-8"));
        }
        Activity splash = launch();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Errore", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // After the error is closed, even a further 3 s of looper time must not start any
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the launcher intent checks that the manifest's launcher is SplashScreen; setup
        // then runs the whole create-start-resume sequence.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }
}
