/*
 * Stand-in for IronSource's interstitial listener (see IronSource).
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void onInterstitialAdReady();
    void onInterstitialAdLoadFailed(IronSourceError error);
    void onInterstitialAdOpened();
    void onInterstitialAdShowFailed(IronSourceError error);
    void onInterstitialAdShowSucceeded();
    void onInterstitialAdClicked();
    void onInterstitialAdClosed();
}
