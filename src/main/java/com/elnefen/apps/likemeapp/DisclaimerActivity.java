/*
 * Displays the disclaimer text in the app's Dense font inside a scrollable field, with one button
 * that closes the screen and returns to whatever opened it.
 */
package com.elnefen.apps.likemeapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Shows the disclaimer opened from the registration screen; Indietro closes it.
 */
public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_menu);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Dense-Regular.otf");
		EditText textDisclaimer = (EditText) findViewById(R.id.textDiscalimer);
		// The scrolling movement method lets long text scroll inside the field instead of making
		// the field grow.
		textDisclaimer.setMovementMethod(new ScrollingMovementMethod());
		textDisclaimer.setTypeface(myTypeface);
		Button btnIndietro = (Button) findViewById(R.id.disclaimerButtonIndietro);
		btnIndietro.setTypeface(myTypeface);
		btnIndietro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing removes this activity, so the previous screen shows again.
				finish();
			}
		});
	}

}
