/*
 * Stand-in for the ads SDK's banner view, which is not served here; ad services are not rebuilt.
 * It can be placed in a layout, takes loadAd and only shows a plain placeholder banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Here a TextView; in the SDK, a ViewGroup.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Loads no ad: the placeholder stays. */
    public void loadAd(AdRequest request) {
    }
}
