/*
 * Stand-in for the ad network SDK (com.facebook.ads), which is not part of this project: only the
 * members that the app calls. No ad network is reached; every load answers "no fill".
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Height in dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
