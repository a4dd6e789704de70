package com.elnefen.apps.likemeapp.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The Class FontManager.
 */
public class FontManager {
	
	
	/** The instance. */
	private static FontManager instance = null;
	
	/** The type face. */
	private Typeface typeFace = null;
	
	/** The font normal. */
	private Typeface typeFaceNormal = null;
	
	/** The font bold. */
	private Typeface typeFaceBold = null;
	
	/** The font bold italic. */
	private Typeface typeFaceBoldItalic = null;
	
	/**
	 * Instantiates a new font manager.
	 */
	private FontManager() {
		
	}
	/**
	 * Gets the single instance of FontManager.
	 *
	 * @return single instance of FontManager
	 */
	public static FontManager getInstance() {
		// Created lazily on the first call, and every later call returns the same object, so the
		// typeface caches below are shared by all text views.
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}
	
	/**
	 * Apply typeface.
	 *
	 * @param context the context
	 * @param textView the text view
	 * @param attributeSet the attribute set
	 * @param defaultStyle the default style
	 */
	public void applyTypeface(Context context, TextView textView, AttributeSet attributeSet, int defaultStyle) {
			// The font is chosen from the style the view's current typeface already has, so any
			// bold or italic style must be set before this call.
			Typeface currentTypeFace = getTypeFace(context, textView, attributeSet, defaultStyle);
			textView.setTypeface(currentTypeFace);
	}
	
	/**
	 * Gets the type face.
	 *
	 * @param context the context
	 * @param textView the text view
	 * @param attributeSet the attribute set
	 * @param defaultStyle the default style
	 * @return the type face
	 */
	private Typeface getTypeFace(Context context, TextView textView, AttributeSet attributeSet, int defaultStyle) {
		Typeface newTypeface = null;
		// When the view has no typeface yet, the font is loaded fresh on every call and is never
		// stored in a cache field.
		if (textView.getTypeface() != null) {
			// Each style keeps its own field, filled from the asset only on first use. Every
			// branch loads the same font file, so the style only decides which field holds it.
			switch (textView.getTypeface().getStyle()) {
			
				case Typeface.BOLD_ITALIC:
					if (typeFaceBoldItalic == null) {
						typeFaceBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Dense-Regular.otf");
					}
					newTypeface = typeFaceBoldItalic;
					break;
				case Typeface.BOLD:
					if (typeFaceBold == null) {
						typeFaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Dense-Regular.otf");
					}
					newTypeface = typeFaceBold;
					break;
				case Typeface.NORMAL:
				// Any style other than bold or bold italic, including italic alone, shares the
				// normal cache.
				default:
					if (typeFaceNormal == null) {
						typeFaceNormal = Typeface.createFromAsset(context.getAssets(), "fonts/Dense-Regular.otf");
					}
					newTypeface = typeFaceNormal;
					break;
			}
		} else {
			newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Dense-Regular.otf");
		}
		
		return newTypeface;
	}
	
	/**
	 * Gets the text appearance resource id.
	 *
	 * @param textView the text view
	 * @param attributeSet the attribute set
	 * @param defaultStyle the default style
	 * @return the text appearance
	 */
	private int getTextAppearance(TextView textView, AttributeSet attributeSet, int defaultStyle) {
	TypedArray a = textView.getContext().getTheme().obtainStyledAttributes(
			attributeSet, new int[] {android.R.attr.textAppearance}, defaultStyle, 0);
		
          int textAppearanceId = -1;
          try {

              textAppearanceId = a.getResourceId(0, textAppearanceId);
          } finally {
              a.recycle();
          }
		return textAppearanceId;
	}
}
