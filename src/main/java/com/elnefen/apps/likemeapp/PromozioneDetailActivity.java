/*
 * Hosts the promotion detail fragment over the whole content area and tints the action bar when
 * the theme provides one.
 */
package com.elnefen.apps.likemeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Shows one promotion in a {@link PromozioneDetailFragment}, whose arguments are this intent's
 * extras (item_id, ImmagineNegozio, promozione).
 */
public class PromozioneDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00838F")));
		}
		// After a restore, the fragment manager re-adds the saved fragment itself, so adding it
		// again here would stack a second copy.
		if (savedInstanceState == null) {
			PromozioneDetailFragment fragment = new PromozioneDetailFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

}
