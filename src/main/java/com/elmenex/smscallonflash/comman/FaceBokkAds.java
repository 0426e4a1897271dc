/*
 * Static helpers that load Facebook Audience Network ads, taking the ad unit ids from string
 * resources. One builds a 50dp-tall banner and adds it to a given LinearLayout; the other builds
 * an interstitial that shows itself as soon as it loads. Each call creates a new ad object and
 * overwrites the matching static field, so only the most recent banner and the most recent
 * interstitial stay referenced here.
 */
package com.elmenex.smscallonflash.comman;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elmenex.smscallonflash.R;

public class FaceBokkAds {

    private static AdView adView;
    private static InterstitialAd interstitialAd;

    /**
     * The AdView is added to the layout before loading starts. Load failures reach onError, which
     * shows the error message as a long toast on the given context. An exception thrown during
     * setup is printed and not passed on.
     */
    public static void adsFaceBookMethodBanner(LinearLayout linearLayout,final Context context){
        try{
            final Resources resources = context.getResources();
            String  bannerId = resources.getString(R.string.ads_banner);
            adView = new AdView(context,bannerId, AdSize.BANNER_HEIGHT_50);
            linearLayout.addView(adView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Toast.makeText(context, "Error: " + adError.getErrorMessage(),
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            adView.setAdListener(adListener);
            adView.loadAd();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the interstitial right after its load starts; callers need not call show, because
     * onAdLoaded does that. Unlike the banner helper, this method has no catch, so exceptions
     * reach the caller.
     */
    public static InterstitialAd adsInstailAdsMethod(Context context){
        final Resources resources = context.getResources();
        String interstitialId = resources.getString(R.string.ads_interstitial);
        interstitialAd = new InterstitialAd(context, interstitialId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
        return interstitialAd;
    }

}
