// Stand-in for the Google Mobile Ads SDK's initialization listener (com.google.android.gms:play-services-ads is not served here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
