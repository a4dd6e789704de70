/*
 * Checks how coupons held in the bundle are written to the promozioniCouponList file, reloaded in
 * a new process and shown in the home coupon list. It also checks three ways of removing them: one
 * row at a time, by matching coupon, or all at once. coupon builds a coupon with a filled
 * promotion bean and an empty shop bean. saved reads the file as UTF-8 and returns an empty string
 * when the read fails, so conditions on it before the file exists are false rather than throwing.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedCouponsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    private static PromozioniCoupon coupon(int id, String code, String vaAl, String titolo) {
        PromozioneBean promo = new PromozioneBean();
        promo.setPromozioneId(id);
        promo.setMessaggio(titolo);
        promo.setVaAl(vaAl);
        promo.setFoto("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR42mP4gAQYiOMAAJJwLQG/3Y9yAAAAAElFTkSuQmCC".getBytes());
        PromozioniCoupon c = new PromozioniCoupon(id, code, vaAl);
        c.setPromozioneBean(promo);
        c.setNegozioBean(new NegozioBean());
        return c;
    }

    private String saved() {
        try {
            return new String(Files.readAllBytes(new File(app.getFilesDir(), "promozioniCouponList").toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void savedCouponsAreListedOpenedAndRemoved() throws Exception {
        BundleSingleton before = TestSupport.loadedBundle();
        // Coupon 202 expired in 2023 and is put straight into the list. Adding 101 through
        // addPromozioneCoupon writes the file, which the wait shows then holds both codes.
        before.getPromozioniCouponList().add(coupon(202, "CPN202E5B9C3D0", "202304102000", "Pastiera di Pasqua"));
        before.addPromozioneCoupon(app, coupon(101, "CPN101A7F3E9B2", "209912312359", "Saldi di stagione in Boutique"));
        TestSupport.waitFor(() -> saved().contains("CPN202E5B9C3D0") && saved().contains("CPN101A7F3E9B2"));
        // A reload in a new process must drop the expired 202, both from the in-memory list,
        // leaving one coupon, and from the file.
        TestSupport.newProcess();
        BundleSingleton bundle = TestSupport.loadedBundle();
        TestSupport.waitFor(() -> bundle.getPromozioniCouponList().size() == 1 && !saved().contains("CPN202E5B9C3D0"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        home.findViewById(R.id.btnListCoupon).performClick();
        ListView list = home.findViewById(R.id.home_listview_coupon);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        // The 29-character title is cut to its first 20 characters plus "..." in this list.
        assertEquals("Saldi di stagione in...", ((TextView) row.findViewById(R.id.nome)).getText().toString());
        // The expiry 209912312359 is shown by its date part alone, 31/12/2099.
        assertEquals("31/12/2099", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cuoponAcquisito).getVisibility());

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PromozioneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("item_id"));

        // Confirming the delete dialog empties the adapter, makes the bundle forget coupon 101 and
        // leaves an empty JSON list in the file.
        row.findViewById(R.id.list_view_cell_cancella).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> list.getCount() == 0);
        assertFalse(bundle.checkIfCouponAlreadyDownload(101));
        TestSupport.waitFor(() -> saved().equals("{\"promozioniCoupon\":[]}"));
    }

    @Test
    public void couponsAreMatchedByIdCodeAndExpiryMinute() {
        BundleSingleton bundle = TestSupport.loadedBundle();
        PromozioniCoupon c = new PromozioniCoupon(101, "CPN101A7F3E9B2", "209912312359");
        // uniqueStringObj joins id, code and expiry with underscores. The string constructor
        // rebuilds a coupon equal to the original, so the HashSet lookup finds it.
        assertEquals("101_CPN101A7F3E9B2_209912312359", c.uniqueStringObj());
        assertTrue(new HashSet<>(List.of(c)).contains(new PromozioniCoupon(c.uniqueStringObj())));
        bundle.getPromozioniCouponList().add(new PromozioniCoupon(c.uniqueStringObj()));
        bundle.getPromozioniCouponList().add(new PromozioniCoupon(102, "CPN102", "209912312359"));
        // Removal must match id, code and expiry together: c matches the first stored coupon, but
        // the 102 passed here expires at 2358 against the stored 2359, so coupon 102 survives.
        bundle.removePromozione(app, List.of(c, new PromozioniCoupon(102, "CPN102", "209912312358")));
        assertEquals(1, bundle.getPromozioniCouponList().size());
        assertEquals(102, bundle.getPromozioniCouponList().get(0).getPromozioneId());
    }

    @Test
    public void removeAllEmptiesTheStore() throws Exception {
        BundleSingleton bundle = TestSupport.loadedBundle();
        bundle.addPromozioneCoupon(app, coupon(101, "CPN101A7F3E9B2", "209912312359", "Saldi"));
        TestSupport.waitFor(() -> saved().contains("CPN101A7F3E9B2"));
        // The in-memory list empties at once; the file write is awaited separately, and a new
        // process must then load an empty list.
        bundle.removeAllPromozioni(app);
        assertTrue(bundle.getPromozioniCouponList().isEmpty());
        TestSupport.waitFor(() -> !saved().contains("CPN101A7F3E9B2"));
        TestSupport.newProcess();
        assertTrue(TestSupport.loadedBundle().getPromozioniCouponList().isEmpty());
    }
}
