// Stand-in for Google Mobile Ads' AdListener: no ad network is reachable here. Only the callbacks
// that InterstitialAdLoader overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
