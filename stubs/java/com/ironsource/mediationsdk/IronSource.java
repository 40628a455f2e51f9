/*
 * Stand-in for the IronSource ad mediation SDK, an ad service that is not rebuilt here. It keeps
 * the listeners it is given and writes each call to the log. init with the rewarded video unit
 * makes one video ready, and a show plays it through the listener; no placement is capped.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    private static final String TAG = "IronSource";

    private static RewardedVideoListener s_rewardedVideoListener = null;
    private static InterstitialListener s_interstitialListener = null;
    private static OfferwallListener s_offerwallListener = null;
    private static boolean s_rewardedVideoAvailable = false;

    public enum AD_UNIT {
        OFFERWALL,
        INTERSTITIAL,
        REWARDED_VIDEO,
        BANNER,
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        s_rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        s_interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        s_offerwallListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            s_rewardedVideoAvailable = true;
            s_rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return s_rewardedVideoAvailable;
    }

    /**
     * Fixed false here, so no placement ever counts as capped. The real SDK answers from the
     * placement's capping settings.
     */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    /**
     * This stub plays the whole video at once on the caller's thread with no ad shown. The real
     * SDK shows an ad and calls the listener later, as the viewer watches.
     */
    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        if (!s_rewardedVideoAvailable) {
            s_rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video is ready"));
            return;
        }
        s_rewardedVideoListener.onRewardedVideoAdOpened();
        s_rewardedVideoListener.onRewardedVideoAdStarted();
        s_rewardedVideoListener.onRewardedVideoAdEnded();
        s_rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        s_rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }
}
