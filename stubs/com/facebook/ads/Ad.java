/*
 * Stand-in for the ad network SDK (com.facebook.ads), which is not part of this project: only the
 * members that the app calls. No ad network is reached; every load answers "no fill".
 */
package com.facebook.ads;

/** An ad that a listener is told about. */
public interface Ad {
}
