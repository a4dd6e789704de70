package com.elnefen.apps.likemeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.shopit.utility.BundleLoaderCompletationHandler;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.QRCode;

/**
 * The loyalty card shown after registration: the QR code of the stored uuid followed by "_CARD",
 * and a button that opens the home with its map.
 */
public class CardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_show);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Dense-Regular.otf");
		((TextView) findViewById(R.id.textCardSetting)).setTypeface(myTypeface);
		Button btnMap = (Button) findViewById(R.id.cardButtonMap);
		btnMap.setTypeface(myTypeface);
		btnMap.setVisibility(View.VISIBLE);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CardActivity.this, PromozioneListActivity.class));
			}
		});

		if (BundleSingleton.getInstance(this).isLoaded()) {
			mostraQRCode();
		}
		else {
			// Recreated in a new process without the splash screen: the uuid is loaded first.
			BundleSingleton.getInstance(this).load(this, new BundleLoaderCompletationHandler() {

				@Override
				public void loadError(Exception result) {
				}

				@Override
				public void loadComplete() {
					CardActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mostraQRCode();
						}
					});
				}
			});
		}
	}

	private void mostraQRCode() {
		ImageView image = (ImageView) findViewById(R.id.QRCodeImage);
		image.setImageBitmap(new QRCode().createQRCode(BundleSingleton.getInstance(this).getUuidCode() + "_CARD"));
	}

}
