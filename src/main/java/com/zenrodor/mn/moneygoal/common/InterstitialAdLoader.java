/*
 * Keeps one static interstitial ad and replaces it with a freshly created and loading one whenever
 * a request is made. Load, failure and close callbacks from the ad feed back into this class. A
 * load notifies the registered InterstitialListener, a failure retries the request while the
 * shared attempt counter allows, and a close requests the next ad so one is ready for the
 * following showInterstitial. Callers check isAdReady or wait for the listener before showing.
 */
package com.zenrodor.mn.moneygoal.common;

import android.content.Context;
import android.util.Log;

import com.zenrodor.mn.moneygoal.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader {
    /**
     * Set by callers and notified only when an ad finishes loading; a null value is skipped.
     */
    public static InterstitialListener mInterstitialListener;
    public static InterstitialAd mInterstitialAd;
    /**
     * Retry counter shared by the failure callback and showInterstitial. A successful show resets
     * it to 0.
     */
    private static int attempt;


    private static InterstitialAd newInterstitialAd(final Context mContext) {
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialListener != null)
                    mInterstitialListener.interstitialAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Starting from 0, failures at attempt 0 and 1 each trigger one more request, so
                // at most two retries run before the counter reaches 2 and stops.
                if(attempt <= 1){
                    attempt++;
                    InterstitialAdLoader.requestInterstitialAd(mContext);
                }
            }

            @Override
            public void onAdClosed() {
                // The shown ad is used up, so a new one is created and loaded in its place.
                InterstitialAdLoader.requestInterstitialAd(mContext);
            }
        });
        return interstitialAd;
    }

    public static void requestInterstitialAd(final Context mContext) {
        // Replaces the shared field, so isAdReady and showInterstitial look only at the newest ad.
        mInterstitialAd = newInterstitialAd(mContext);
        loadInterstitial();
    }

    private static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void showInterstitial(Context mContext){
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                attempt = 0;
            }
        } catch (Exception ex) {
            if(attempt <= 1){
                attempt++;
                requestInterstitialAd(mContext);
            }
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());
        }
    }

    public static boolean isAdReady(){
        return (mInterstitialAd != null && mInterstitialAd.isLoaded());
    }
}
