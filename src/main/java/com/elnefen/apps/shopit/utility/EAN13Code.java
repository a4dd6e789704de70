/*
 * Draws an EAN-13 barcode for a digit string into a 300x200 RGB_565 bitmap with ZXing, one pixel
 * for each matrix cell.
 */
package com.elnefen.apps.shopit.utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

public class EAN13Code {

	public Bitmap createEAN13Code(final String productString) {
		Bitmap ean13Image = null;
		EAN13Writer writer = new EAN13Writer();
		try {
			// Any encoding error, such as non-digit input, is caught below and the method returns
			// null.
			BitMatrix matrix = writer.encode(productString, BarcodeFormat.EAN_13, 300, 200);
			ean13Image = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					ean13Image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (Throwable tr) {
			Log.e("BEACON", tr.getMessage(), tr);
		}

		return ean13Image;
	}
}
