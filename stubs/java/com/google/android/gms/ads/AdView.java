// Stand-in for Google Mobile Ads (banner AdView): an ad service is not rebuilt. The view can be
// placed in layouts; loadAd() gets no fill, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
