package com.zenrodor.mn.moneygoal.common;

/**
 * Callback that InterstitialAdLoader invokes when an interstitial ad finishes loading.
 */
public interface InterstitialListener {
    void interstitialAdLoaded();
}
