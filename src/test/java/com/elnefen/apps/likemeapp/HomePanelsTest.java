/*
 * Exercises the home activity's panel switching, help gallery, audio settings and bulk coupon
 * removal, and checks that settings and the emptied store survive a new process. PANELS lists
 * every view that can fill the home's content area. shown() walks that list to assert that at most
 * one entry is visible and to return it. The other helpers read from whatever activity the home
 * field holds, which openHome or the test assigns. setUp turns the Bluetooth LE feature on, so a
 * test that wants it off must override it before opening the home.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.PromozioneBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {

    /**
     * Order matters: the first five entries line up with the buttons array in the first test, so
     * button i opens PANELS[i]; the last entry is the default content.
     */
    private static final int[] PANELS = {R.id.home_listview_coupon, R.id.home_listview_eventi, R.id.card_show,
            R.id.help_show, R.id.settings_menu, R.id.disclaimer_menu, R.id.shopit_home_content_fragment};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Player shadows are captured once in setUp; played() later keeps only those in STARTED state.
     */
    private List<ShadowMediaPlayer> players;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        players = TestSupport.mediaPlayers();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void panelsOpenOneAtATimeAndSettingsAreKept() throws Exception {
        PromozioniCoupon coupon = new PromozioniCoupon(101, "CPN", "209912312359");
        coupon.setPromozioneBean(new PromozioneBean());
        coupon.getPromozioneBean().setMessaggio("Saldi");
        TestSupport.loadedBundle().addPromozioneCoupon(app, coupon);
        // With the adapter disabled, opening the home shows the "Bluetooth non abilitato" dialog,
        // whose positive button must start an ACTION_REQUEST_ENABLE intent.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openHome();

        dialog("Bluetooth non abilitato").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivity().getAction());

        // Before any panel button is pressed, the default content fragment is the only visible
        // panel.
        assertEquals(R.id.shopit_home_content_fragment, shown());
        int[] buttons = {R.id.btnListCoupon, R.id.btnListEventi, R.id.btnCard, R.id.btnHelp, R.id.btnSettings};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(PANELS[i], shown());
        }
        // Pressing Settings while it is already shown toggles it off and brings back the default
        // content.
        click(R.id.btnSettings);
        assertEquals(R.id.shopit_home_content_fragment, shown());

        click(R.id.btnHelp);
        // These expectations pin the gallery sequence: from img1, 25 forward steps end on
        // diapositiva10 and one step back gives img11, so reordering the images changes these
        // numbers.
        click(R.id.btnIndietro);
        assertEquals(R.drawable.diapositiva1, galleryImage());
        click(R.id.btnAvanti);
        assertEquals(R.drawable.img1, galleryImage());
        for (int i = 0; i < 25; i++) {
            click(R.id.btnAvanti);
        }
        assertEquals(R.drawable.diapositiva10, galleryImage());
        click(R.id.btnIndietro);
        assertEquals(R.drawable.img11, galleryImage());

        click(R.id.btnSettings);
        // Each radio choice is persisted as selectedAudio in the PREFERENCES file: radio_1 stores
        // 1 and radio_3 stores 0, and each wait holds until that value is written.
        click(R.id.radio_1);
        TestSupport.waitFor(() -> storedAudio() == 1);
        click(R.id.radio_3);
        TestSupport.waitFor(() -> storedAudio() == 0);
        click(R.id.radio_2);
        // The three radio clicks leave exactly two started players, with sources audio1 then
        // audio2 in the order the players were captured.
        assertEquals(Arrays.asList(R.raw.audio1, R.raw.audio2), played());
        click(R.id.btnDisclaimer);
        assertEquals(R.id.disclaimer_menu, shown());
        click(R.id.disclaimerButtonIndietro);
        assertEquals(R.id.settings_menu, shown());

        // The one coupon added before opening must be listed; confirming the "Rimuovere tutti i
        // coupon?" dialog empties the adapter.
        assertEquals(1, coupons().getCount());
        click(R.id.btnEliminaCoupon);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rimuovere tutti i coupon?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(0, coupons().getCount());

        // Before the restart, both writes must land: selectedAudio 2 from radio_2, and the coupon
        // file shrunk to an empty list. Only the length is compared, and the single-quoted literal
        // has the same length as the double-quoted JSON that SavedCouponsTest expects.
        TestSupport.waitFor(() -> storedAudio() == 2
                && app.getFileStreamPath("promozioniCouponList").length() == "{'promozioniCoupon':[]}".length());
        // A new process and home activity must restore radio_2 as checked and load the empty
        // coupon list from storage.
        TestSupport.newProcess();
        home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        // The wait is for an adapter on the coupon list, because a list without one also reports a
        // count of 0 and would pass too early.
        TestSupport.waitFor(() -> coupons().getAdapter() != null);
        assertTrue(((RadioButton) home.findViewById(R.id.radio_2)).isChecked());
        assertEquals(0, coupons().getCount());
    }

    @Test
    public void recreatedHomeKeepsOneMap() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.loadedBundle().setUuidCode(app, UUID.randomUUID().toString());
        ActivityController<PromozioneListActivity> controller = Robolectric.buildActivity(PromozioneListActivity.class).setup();
        controller.recreate();
        TestSupport.waitFor(() -> true);
        // Only fragments of type StoreMapFragment are counted in the recreated activity; exactly
        // one must remain after recreate.
        assertEquals(1, controller.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof StoreMapFragment).count());
    }

    @Test
    public void withoutBluetoothLeTheHomeSaysSo() throws Exception {
        // Overrides the LE feature that setUp turned on, so the home must show a dialog titled
        // "Bluetooth LE".
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        openHome();
        dialog("Bluetooth LE");
    }

    /**
     * Each call registers a fresh random uuid in the loaded bundle and replaces the activity held
     * in the home field.
     */
    private void openHome() {
        TestSupport.loadedBundle().setUuidCode(app, UUID.randomUUID().toString());
        home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Searches every dialog shown so far for one still showing with exactly this title. If none
     * matches it throws AssertionError, which is how withoutBluetoothLeTheHomeSaysSo makes its
     * check.
     */
    private AlertDialog dialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Returns the id of the visible panel, or 0 if none is. The assert fails as soon as a second
     * visible panel is met, because visible already holds the first panel's non-zero id.
     */
    private int shown() {
        int visible = 0;
        for (int panel : PANELS) {
            if (home.findViewById(panel).getVisibility() == View.VISIBLE) {
                assertEquals("more than one panel shown", 0, visible);
                visible = panel;
            }
        }
        return visible;
    }

    /**
     * Maps the gallery drawable back to the resource id it was created from, so tests can compare
     * it with R.drawable values.
     */
    private int galleryImage() {
        return shadowOf(((ImageView) home.findViewById(R.id.imageViewGallery)).getDrawable()).getCreatedFromResId();
    }

    private List<Integer> played() {
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED)
                .map(ShadowMediaPlayer::getSourceResId).collect(Collectors.toList());
    }

    /**
     * -1 means selectedAudio has never been stored.
     */
    private int storedAudio() {
        return app.getSharedPreferences("PREFERENCES", 0).getInt("selectedAudio", -1);
    }

    private ListView coupons() {
        return home.findViewById(R.id.home_listview_coupon);
    }
}
