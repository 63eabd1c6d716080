// Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms:play-services-ads is not served here).
// A plain empty View that layouts can hold; loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
