/*
 * Verifies the QR screen by decoding the codes it draws back with ZXing and checking the title and
 * expiry text. It also checks that closing an event coupon removes the event from the server's
 * list for the registered uuid. open passes the token and a promotion bean with a fixed EAN-13
 * value and notification id 1. listsFirstEvent queries the server and wraps any failure in
 * AssertionError, so it can be used inside waitFor lambdas.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.loadedBundle();
    }

    private static Activity open(String token, String titolo, String vaAl, String evento) {
        PromozioneBean promo = new PromozioneBean();
        promo.setMessaggio(titolo);
        promo.setVaAl(vaAl);
        promo.setCodiceABarre("8001234001018");
        promo.setEvento(evento);
        promo.setIdNotifica("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra("tokenPromo", token).putExtra("promozione", promo);
        return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the ImageView's bitmap into ARGB pixels, binarizes them and decodes with
     * POSSIBLE_FORMATS limited to one format, so a QR image cannot satisfy the EAN-13 check or the
     * reverse.
     */
    private static String decode(Activity a, int id, BarcodeFormat format) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // A stride equal to the width fills the array row after row, the layout RGBLuminanceSource
        // expects.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.POSSIBLE_FORMATS, List.of(format))).getText();
    }

    /**
     * The trailing comma in the match keeps ids such as 10 or 11 from counting as notification 1.
     */
    private static boolean listsFirstEvent(String uuid) {
        try (InputStream in = new URL("http://127.0.0.1:18686/ShopItRest/shopit/notifiche/listaNotificheMobile/" + uuid).openStream()) {
            return new String(in.readAllBytes(), "UTF-8").contains("\"idNotifica\":1,");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eventCouponIsShownAndClosingRefusesTheEvent() throws Exception {
        String uuid = UUID.randomUUID().toString();
        BundleSingleton.getInstance(RuntimeEnvironment.getApplication()).setUuidCode(RuntimeEnvironment.getApplication(), uuid);
        // The expiry is today's date plus 2359, so the screen shows only the time 23:59; the
        // second test checks that an expiry on another day shows as a date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Activity qr = open("CPN101A7F3E9B2", "Saldi di stagione alla Boutique Rossi", today + "2359", "si");

        assertEquals("CPN101A7F3E9B2", decode(qr, R.id.QRCodeImage, BarcodeFormat.QR_CODE));
        assertEquals("8001234001018", decode(qr, R.id.EAN13CodeImage, BarcodeFormat.EAN_13));
        // The 37-character title is cut to its first 25 characters plus "..."; the 30-character
        // title in the other test is shown whole.
        assertEquals("Saldi di stagione alla Bo...", text(qr, R.id.titlePromo));
        assertEquals("23:59", text(qr, R.id.duration));
        // Before closing, the server still lists event 1 for this uuid.
        assertTrue(listsFirstEvent(uuid));

        // With evento "si", closing finishes the activity at once, while the refusal reaches the
        // server later, so its effect is awaited.
        qr.findViewById(R.id.txtClose).performClick();
        assertTrue(qr.isFinishing());
        TestSupport.waitFor(() -> !listsFirstEvent(uuid));
    }

    @Test
    public void otherDayShowsDateAndPlainCouponClosesWithoutCall() {
        // A null evento gives a plain coupon: closing finishes the activity and no dialog is ever
        // shown.
        Activity qr = open("CPN101A7F3E9B2", "Colazione dolce al bar Bianchi", "209912312359", null);
        assertEquals("Colazione dolce al bar Bianchi", text(qr, R.id.titlePromo));
        assertEquals("31/12/2099", text(qr, R.id.duration));
        qr.findViewById(R.id.txtClose).performClick();
        assertTrue(qr.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
