/*
 * Checks the promotion detail screen against the test REST server. It covers loading details,
 * issuing a coupon and handing it to the QR screen, and reusing or dropping stored coupons when
 * the screen opens. It also covers the toast shown when the promotion is unknown or the server
 * does not answer. open builds the intent from the extras the activity reads and runs it through
 * setup. The bundle field keeps the loaded bundle so tests can inspect stored coupons.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import shopitrest.ShopItRestServer;

@RunWith(RobolectricTestRunner.class)
public class PromozioneDetailTest {

    private BundleSingleton bundle;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        bundle = TestSupport.loadedBundle();
    }

    /**
     * Only the id, expiry and shop are filled in here; title, description and barcode are asserted
     * later without being set, so they come from the server. The id goes in twice: as the string
     * item_id and inside the bean.
     */
    private static Activity open(int id) {
        PromozioneBean promo = new PromozioneBean();
        promo.setPromozioneId(id);
        promo.setVaAl("209912312359");
        NegozioBean shop = new NegozioBean();
        shop.setNome("Boutique Rossi");
        shop.setIndirizzo("Via del Corso 120, Roma");
        shop.setFoto("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR42mP4gAQYiOMAAJJwLQG/3Y9yAAAAAElFTkSuQmCC".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromozioneDetailActivity.class)
                .putExtra("item_id", "" + id).putExtra("ImmagineNegozio", shop).putExtra("promozione", promo);
        return Robolectric.buildActivity(PromozioneDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void couponIsIssuedStoredAndShown() {
        Activity detail = open(101);
        // The title is filled only after the server replies, so the test waits for it to be
        // non-empty before reading any detail field.
        TestSupport.waitFor(() -> !text(detail, R.id.titleOfferta).isEmpty());
        assertEquals("Saldi di stagione", text(detail, R.id.titleOfferta));
        assertEquals("Sconto del 30% su tutta la collezione", text(detail, R.id.descOfferta));
        assertEquals("Via del Corso 120, Roma", text(detail, R.id.indirizzoNegozio));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_container0).getVisibility());
        assertNotNull(bitmap(detail, R.id.imgDesc));
        assertNotNull(bitmap(detail, R.id.img));
        Button coupon = detail.findViewById(R.id.btnCoupon);
        assertEquals("Coupon", coupon.getText().toString());

        coupon.performClick();
        // The coupon request is asynchronous and the QR activity starts only when its reply
        // arrives; peek leaves the intent in place for the next line to take.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The issued coupon is stored under promotion 101, and its 32-character token is exactly
        // what reaches the QR screen as tokenPromo.
        PromozioniCoupon stored = bundle.promozioniCouponById(101);
        assertEquals(stored.getUuidCoupon(), qr.getStringExtra("tokenPromo"));
        assertEquals(32, stored.getUuidCoupon().length());
        PromozioneBean shown = (PromozioneBean) qr.getSerializableExtra("promozione");
        // open never sets a barcode, so this value in the QR intent came from the server's
        // promotion data.
        assertEquals("8001234001018", shown.getCodiceABarre());
    }

    @Test
    public void storedCouponIsVerifiedOnResume() {
        // Two stored coupons. The test expects the screen for 201 to finish itself and drop that
        // coupon, while 101 stays valid.
        bundle.addPromozioneCoupon(RuntimeEnvironment.getApplication(), new PromozioniCoupon(201, "CPN201C4D8A1F6", "209912312359"));
        bundle.addPromozioneCoupon(RuntimeEnvironment.getApplication(), new PromozioniCoupon(101, "CPN101A7F3E9B2", "209912312359"));
        Activity used = open(201);
        TestSupport.waitFor(used::isFinishing);
        assertFalse(bundle.checkIfCouponAlreadyDownload(201));

        Activity unused = open(101);
        Button coupon = unused.findViewById(R.id.btnCoupon);
        // Once 101 is verified, the button reads Mostra. Clicking it starts the QR screen at once
        // with the stored token instead of requesting a new one, so one coupon is left in total.
        TestSupport.waitFor(() -> coupon.getText().toString().equals("Mostra"));
        coupon.performClick();
        Intent qr = shadowOf(unused).getNextStartedActivity();
        assertEquals("CPN101A7F3E9B2", qr.getStringExtra("tokenPromo"));
        assertEquals(1, bundle.getPromozioniCouponList().size());
    }

    @Test
    public void unknownPromotionOrNoCouponReplyShowsToast() {
        // Id 999 gives no promotion, so the generic service-error toast appears and the detail
        // container stays INVISIBLE.
        Activity detail = open(999);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("E' avvenuto un problema durante l'invocazione del servizio all", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.rl_container0).getVisibility());

        Activity shown = open(101);
        TestSupport.waitFor(() -> !text(shown, R.id.titleOfferta).isEmpty());
        // Stopping the server makes the coupon request fail; the finally block restarts it even if
        // the wait fails, so later tests still reach it.
        ShopItRestServer.stop();
        try {
            shown.findViewById(R.id.btnCoupon).performClick();
            // A count of 2 means one toast from the 999 screen plus one from this failed request.
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            ShopItRestServer.start();
        }
        assertEquals("E' avvenuto un problema durante l'invocazione del servizio all", ShadowToast.getTextOfLatestToast());
        // After the failed request, no QR screen has started and no coupon is stored for 101.
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertFalse(bundle.checkIfCouponAlreadyDownload(101));
    }
}
