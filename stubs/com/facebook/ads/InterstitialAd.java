/*
 * Stand-in for the ad network SDK (com.facebook.ads), which is not part of this project: only the
 * members that the app calls. No ad network is reached; every load answers "no fill".
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.postNoFill(this, adListener);
    }

    /** Never called here, as no ad loads. */
    public void show() {
    }

    public void destroy() {
    }
}
