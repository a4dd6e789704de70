package com.elnefen.apps.likemeapp.component.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that takes the app's font from FontManager when inflated from a layout.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.getInstance().applyTypeface(context, this, attrs, 0);
	}

}
