/*
 * Checks the loyalty card by decoding its QR image back to text with zxing. One test has the uuid
 * preloaded in the bundle and follows the map button to the home. The other stores only the
 * preference, as after the process is recreated.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void cardShowsUuidQrAndItsMapButtonOpensHomeWhereItIsHidden() throws Exception {
        TestSupport.newProcess();
        String uuid = UUID.randomUUID().toString();
        TestSupport.loadedBundle().setUuidCode(RuntimeEnvironment.getApplication(), uuid);
        Activity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The bundle is already loaded, so onCreate draws the code at once and it can be read
        // right after setup.
        assertEquals(uuid + "_CARD", qrText(card));
        View map = card.findViewById(R.id.cardButtonMap);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent homeIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(PromozioneListActivity.class.getName(), homeIntent.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(PromozioneListActivity.class, homeIntent).setup().get();
        // The home shows the card through its own btnCard, using the same view ids, but with the
        // map button not visible.
        home.findViewById(R.id.btnCard).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_show).getVisibility());
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.cardButtonMap).getVisibility());
        assertEquals(uuid + "_CARD", qrText(home));
    }

    @Test
    public void cardRecreatedInANewProcessShowsTheStoredUuid() throws Exception {
        TestSupport.newProcess();
        String uuid = UUID.randomUUID().toString();
        // Only the preference is written, under the key uuidCode in PREFERENCES, so the card has
        // to take its load path.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", 0).edit().putString("uuidCode", uuid).commit();
        Activity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The image appears only after the load completes and runOnUiThread posts the drawing, so
        // the test waits for it.
        TestSupport.waitFor(() -> ((ImageView) card.findViewById(R.id.QRCodeImage)).getDrawable() != null);
        assertEquals(uuid + "_CARD", qrText(card));
    }

    /**
     * Throws zxing's NotFoundException when nothing decodes, which fails the test.
     */
    private static String qrText(Activity activity) throws Exception {
        ImageView image = (ImageView) activity.findViewById(R.id.QRCodeImage);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // getPixels fills w × h ARGB ints row by row, so 90 000 of them for a 300 by 300 code.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The image is a bare code; without this hint zxing misses about one random uuid in 200.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
