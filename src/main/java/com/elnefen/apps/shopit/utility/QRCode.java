/*
 * Renders a string as a black-on-white QR code bitmap through zxing.
 */
package com.elnefen.apps.shopit.utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCode {

	/**
	 * Returns null when zxing cannot encode the string, because the exception is only logged.
	 */
	public Bitmap createQRCode(final String qrString) {
		Bitmap qrImage = null;
		QRCodeWriter writer = new QRCodeWriter();
		try {
			// zxing is asked for 300 by 300, and the bitmap below takes the matrix's own size
			// rather than assuming it.
			BitMatrix matrix = writer.encode(qrString, BarcodeFormat.QR_CODE, 300, 300);
			// RGB_565 is enough because every pixel is pure black or pure white.
			qrImage = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					qrImage.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (Throwable tr) {
			Log.e("BEACON", tr.getMessage(), tr);
		}

		return qrImage;
	}
}
