/*
 * Drives the home screen's beacon flow by injecting ranging callbacks through the Application,
 * with the local REST server answering lookups. Each test checks the fragment shown, the listed
 * promotions, media players, toasts, dialogs and logged fetches. setUp gives each test a loaded
 * bundle with a fresh uuid and audio choice 1, then waits until the map fragment is shown.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import shopitrest.ShopItRestServer;

@RunWith(RobolectricTestRunner.class)
public class BeaconPromotionsTest {

    /**
     * A beacon UUID for which the server knows shops under several major and minor pairs.
     */
    private static final String SHOP = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    /**
     * A second UUID; with major 10 and minor 5 it yields the single promotion Degustazione.
     */
    private static final String TEST = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
    private final Application app = RuntimeEnvironment.getApplication();
    private List<ShadowMediaPlayer> players;
    private ActivityController<PromozioneListActivity> controller;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        players = TestSupport.mediaPlayers();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BundleSingleton bundle = TestSupport.loadedBundle();
        bundle.setUuidCode(app, UUID.randomUUID().toString());
        bundle.changeSelectedAudio(app, 1);
        controller = Robolectric.buildActivity(PromozioneListActivity.class).setup();
        home = controller.get();
        TestSupport.waitFor(() -> content() instanceof StoreMapFragment);
    }

    @Test
    public void beaconsInRangeListTheirShopsPromotions() {
        // With one shop in range, its two promotions are listed and its clip plays once. Clicking
        // the first row opens the detail with id 101 as a string plus the shop and the promotion
        // as serializable extras.
        range(beacon(SHOP, 10, 1));
        TestSupport.waitFor(() -> promotions().size() == 2);
        assertEquals(1, played());
        shadowOf(list()).performItemClick(0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PromozioneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("item_id"));
        assertEquals("Boutique Rossi", ((NegozioBean) detail.getSerializableExtra("ImmagineNegozio")).getNome());
        assertEquals("Saldi di stagione", ((PromozioneBean) detail.getSerializableExtra("promozione")).getMessaggio());

        // Only the TEST beacon is new, so there are 2 fetches in all; the list grows to 2 + 1 = 3
        // rows and a second clip plays.
        range(beacon(SHOP, 10, 1), beacon(TEST, 10, 5));
        TestSupport.waitFor(() -> promotions().size() == 3);
        assertEquals(2, played());
        assertEquals(2, fetches());

        // A scan without SHOP drops its two rows; a scan holding only an unknown uuid leaves no
        // shop, and the map returns.
        range(beacon(TEST, 10, 5));
        TestSupport.waitFor(() -> promotions().equals(Arrays.asList("Degustazione")));
        range(beacon(UUID.randomUUID().toString(), 10, 5));
        TestSupport.waitFor(() -> content() instanceof StoreMapFragment);
        // Once the clips have played, both players made for each shop are released; the
        // settings' two stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(4, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void twoShopsInOneScanAreBothListed() {
        // Both replies wait on the main thread before it runs, as when the server answers quickly.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the executor run inline, both replies are queued before idle(), so the list must
        // end up with 2 + 1 promotions rather than one reply replacing the other.
        range(beacon(SHOP, 10, 1), beacon(TEST, 10, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, promotions().size());
    }

    @Test
    public void replyReachingAStoppedHomeIsListedOnReturn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        range(beacon(SHOP, 10, 1));
        // The reply is delivered by idle() while the home is stopped with its state saved, and it
        // must still show after the restart.
        controller.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().start().resume();
        assertEquals(2, promotions().size());
    }

    @Test
    public void onlyNewMatchingBeaconsAreFetchedAndElevenEmptyScansClear() {
        // Only SHOP 10/2 matches a shop here, so one fetch brings one row; the unknown uuid and
        // SHOP 5/1 are not fetched.
        range(beacon(UUID.randomUUID().toString(), 10, 1), beacon(SHOP, 5, 1), beacon(SHOP, 10, 2));
        TestSupport.waitFor(() -> promotions().size() == 1);
        // SHOP 10/2 is already known, so only SHOP 10/1 is fetched, making 2 fetches in all and 1
        // + 2 = 3 rows.
        range(beacon(SHOP, 10, 2), beacon(SHOP, 10, 1));
        TestSupport.waitFor(() -> promotions().size() == 3);
        assertEquals(2, fetches());
        // Ten empty scans in a row leave the list as it was; the eleventh clears it.
        for (int i = 0; i < 10; i++) {
            range();
        }
        TestSupport.waitFor(() -> true);
        assertEquals(3, promotions().size());
        range();
        TestSupport.waitFor(() -> content() instanceof StoreMapFragment);
    }

    @Test
    public void serverFailuresReachTheUser() {
        // SHOP 11/1 has no products, which reaches the user as exactly one toast.
        range(beacon(SHOP, 11, 1));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Nessun prodotto presente per il beacon raggiunto", ShadowToast.getTextOfLatestToast());
        // With the server down, the new beacons raise the connection dialog; the finally block
        // restarts the server even if the wait fails.
        ShopItRestServer.stop();
        try {
            range(beacon(SHOP, 10, 1), beacon(SHOP, 10, 2));
            TestSupport.waitFor(() -> connectionDialogs() > 0);
        } finally {
            ShopItRestServer.start();
        }
        // This scan adds a second no-products toast and no new dialog, and the home keeps the map.
        range(beacon(SHOP, 10, 1), beacon(SHOP, 10, 2), beacon(SHOP, 11, 2));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, connectionDialogs());
        assertTrue(content() instanceof StoreMapFragment);
    }

    private Beacon beacon(String uuid, int major, int minor) {
        return new Beacon.Builder().setId1(uuid).setId2("" + major).setId3("" + minor).build();
    }

    /**
     * Calls the Application's ranging callback directly, with the same catch-all region it
     * monitors.
     */
    private void range(Beacon... beacons) {
        ((ShopitBeaconApplication) app).didRangeBeaconsInRegion(Arrays.asList(beacons), new Region("all-beacons", null, null, null));
    }

    private Fragment content() {
        return home.getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
    }

    private ListView list() {
        return ((PromozioneListFragment) content()).getListView();
    }

    /**
     * Returns an empty list while the map is shown, so size checks work whichever fragment is
     * present.
     */
    private List<String> promotions() {
        List<String> titles = new ArrayList<>();
        if (content() instanceof PromozioneListFragment) {
            for (int i = 0; i < list().getCount(); i++) {
                titles.add(((PromozioneBean) list().getItemAtPosition(i)).getMessaggio());
            }
        }
        return titles;
    }

    private int played() {
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                // Every playing player must use audio1, matching the audio choice set in setUp.
                assertEquals(R.raw.audio1, player.getSourceResId());
                count++;
            }
        }
        return count;
    }

    private long fetches() {
        // Each lookup logs a line starting with Call URL under the BEACON tag, so counting those
        // lines counts fetches.
        return ShadowLog.getLogsForTag("BEACON").stream().filter(log -> log.msg.startsWith("Call URL")).count();
    }

    private long connectionDialogs() {
        String title = app.getString(R.string.titlePopUpConnectionServer);
        // Counts only dialogs still showing with the connection title, so a dismissed dialog no
        // longer counts.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && title.equals("" + shadowOf((android.app.AlertDialog) d).getTitle())).count();
    }
}
