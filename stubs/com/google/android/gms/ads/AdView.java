/*
 * Stand-in for the Google Mobile Ads banner: an ad slot that shows nothing here. Like a banner
 * without an ad, it is a view group with no children, so wrap_content measures it as nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, while the library's banner requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
