/*
 * Loads the app's one typeface from an asset font on the first call, then hands the same instance
 * to every later caller, whatever context it passes.
 */
package com.ralmetor.amazingbatterysaver.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typeface, created once from the assets.
 */
public class FontLoader {
    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }
}
