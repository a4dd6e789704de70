/*
 * An IntentService that handles pushed messages on its worker thread. onHandleIntent reads the
 * "message" extra. When the message is not blank, it posts a notification through sendNotify and
 * stores the flag "si" in BundleSingleton. It then hands the intent back to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.elnefen.apps.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elnefen.apps.likemeapp.PromozioneListActivity;
import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.BundleSingleton;

public class GcmMessageHandler extends IntentService {

    private static final String TAG = "GcmIntentService";

    String mes;

    Intent resultIntent;
    NotificationManager manager;
    PendingIntent pIntent;

    NotificationCompat.Builder notification;
    NotificationCompat.Builder builder;
    TaskStackBuilder stackBuilder;

    private Handler handler;

    private NotificationManager mNotificationManager;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        mes = extras.getString("message");

        Log.i("GCM", "Received : (" +mes+")"  );

        // Only a non-blank message posts a notification and sets the flag. The wake lock is
        // released for every message.
        if (mes != null && !mes.trim().equals(""))
        {
            sendNotify(mes);

            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            BundleSingleton.getInstance(this).setNotificaGcm("si");
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    protected void sendNotify(String message){

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens PromozioneListActivity; FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a service rather than from another activity.
        Intent in = new Intent(this, PromozioneListActivity.class);
        in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with flags 0: the target intent carries no extras, so every call matches
        // and reuses the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, in, 0);

        // BigTextStyle shows the whole message when the notification is expanded, and
        // setContentText gives the one-line collapsed text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify_logo)
                    .setContentTitle("LikeMeApp")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        Notification n  = mBuilder.build();
        // FLAG_AUTO_CANCEL makes the notification disappear once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 1 means each new message replaces the notification already shown instead of
        // adding another one.
        mNotificationManager.notify(1, n);


    }

}
