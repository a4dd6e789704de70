/*
 * Simulates a GCM push by broadcasting a c2dm RECEIVE intent to the app. It checks that the
 * receiver starts GcmMessageHandler, runs that service's handleIntent directly, and then reads the
 * posted notifications. The first test checks a notification's texts and that its tap opens the
 * home activity with the events list visible for that launch only. The second checks that a blank
 * or missing message posts nothing and leaves BundleSingleton's getNotificaGcm null.
 */
package com.elnefen.apps.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnefen.apps.likemeapp.PromozioneListActivity;
import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.likemeapp.TestSupport;
import com.elnefen.apps.shopit.utility.BundleSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // The bundle is loaded and a uuidCode is stored before each push, as it would be for a
        // registered user.
        TestSupport.loadedBundle().setUuidCode(app, UUID.randomUUID().toString());
    }

    @Test
    public void pushNotifiesAndOpensEventsPanelOnce() {
        push("Nuova promozione in negozio");
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("LikeMeApp", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Nuova promozione in negozio", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Nuova promozione in negozio", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The notification's PendingIntent is read back through its shadow to get the Intent that
        // a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PromozioneListActivity.class.getName(), tap.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(PromozioneListActivity.class, tap).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_listview_eventi).getVisibility());
        // This launch has no tap intent, so the events list must not be shown again.
        Activity again = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.home_listview_eventi).getVisibility());
    }

    @Test
    public void blankOrMissingMessageDoesNothing() {
        push("   ");
        push(null);
        assertTrue(notifications().isEmpty());
        assertNull(BundleSingleton.getInstance(app).getNotificaGcm());
    }

    private void push(String message) {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // For a null message the extra is left out entirely, rather than set to null.
        if (message != null) {
            receive.putExtra("message", message);
        }
        app.sendBroadcast(receive);
        // Idling the looper delivers the broadcast, and the receiver then asks for the service to
        // be started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, so the
        // notification is posted before push returns.
        Robolectric.buildIntentService(GcmMessageHandler.class, service).create().handleIntent();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
