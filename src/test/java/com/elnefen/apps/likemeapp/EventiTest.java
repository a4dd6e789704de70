/*
 * Drives the home screen's event list end to end. It registers a random uuid and one stored coupon
 * for promotion 101, and enables Bluetooth LE before the home activity is built. It then opens the
 * events panel, checks the three rows that load and inspects the detail intent started by the
 * first row. Last, it refuses the first two events through their confirm dialogs and checks both
 * the adapter and the server's list for that uuid.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.ListaNotificaBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EventiTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(View row, int id) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Blocking read of the notification list the REST server holds for this uuid, returned as raw
     * UTF-8 text so the server side can be checked after a refusal; try-with-resources closes the
     * stream.
     */
    private static String events(String uuid) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18686/ShopItRest/shopit/notifiche/listaNotificheMobile/" + uuid).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void eventsAreListedOpenedAndRefused() throws Exception {
        TestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        BundleSingleton bundle = TestSupport.loadedBundle();
        // The same uuid is later the key for events(), so the server check only looks at this
        // registration's list.
        String uuid = UUID.randomUUID().toString();
        bundle.setUuidCode(app, uuid);
        // The stored coupon for promotion 101 is what the first row's acquired-coupon mark
        // reflects: VISIBLE there, INVISIBLE on the second row.
        bundle.getPromozioniCouponList().add(new PromozioniCoupon(101, "CPN101A7F3E9B2", "209912312359"));
        // Both the LE feature and an enabled adapter are set before the home activity is built,
        // unlike HomePanelsTest where either missing raises a dialog.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();

        home.findViewById(R.id.btnListEventi).performClick();
        ListView list = home.findViewById(R.id.home_listview_eventi);
        // Rows are filled asynchronously, so the test waits until all three children are laid out
        // before reading any of them.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("Saldi da Boutique Rossi: sconto del 30%", text(row, R.id.nomeEvento));
        assertEquals("31/12/2099", text(row, R.id.durationEvento));
        assertNotNull(bitmap(row, R.id.imageNegozioEvento));
        assertNotNull(bitmap(row, R.id.list_image_evento));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cuoponAcquisitoEvento).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.cuoponAcquisitoEvento).getVisibility());

        // The row click must start PromozioneDetailActivity with the promotion id as a string
        // extra and the full bean, flagged as an event with notification id 1.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PromozioneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("item_id"));
        PromozioneBean event = (PromozioneBean) detail.getSerializableExtra("promozione");
        assertEquals("si", event.getEvento());
        assertEquals("1", event.getIdNotifica());

        // Both rows are refused before either reply is handled.
        String third = text(list.getChildAt(2), R.id.nomeEvento);
        // An executor that runs each Runnable on the calling thread makes every AsyncTask execute
        // inline during the click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rows 0 and 1 are refused by child index; the positive button of each confirm dialog is
        // what sends the refusal.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.list_view_cell_cancella_evento).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // After both refusals only the row read as third is left, so it now sits at position 0.
        TestSupport.waitFor(() -> list.getCount() == 1);
        assertEquals(third, ((ListaNotificaBean) list.getItemAtPosition(0)).getMessaggio());
        // Notification 1 was the first row, so the server's reply for this uuid must no longer
        // contain it.
        assertFalse(events(uuid).contains("\"idNotifica\":1,"));
    }
}
