/*
 * Stand-in for the ad network SDK (com.facebook.ads), which is not part of this project: only the
 * members that the app calls. No ad network is reached; every load answers "no fill".
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Answers a load later on the main thread: no ad network is here, so no ad is filled. */
    static void postNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError("No fill: no ad network is reachable"));
            }
        });
    }
}
