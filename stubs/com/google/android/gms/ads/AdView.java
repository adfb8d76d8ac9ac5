// Stand-in for the Google Mobile Ads banner view: an ad service that can't be had here. It is a
// plain view that the layout inflates, and it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
