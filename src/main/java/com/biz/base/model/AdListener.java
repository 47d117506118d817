// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

public interface AdListener {
    default void onAdLoaded() {}
    default void onAdUnavailable() {}
    default void onAdStopped() {}
    default void onAdClicked() {}
    default void onAdClick() {}
    default void onAdClosed() {}
    default void onAdFailed(String message) {}
    default void onAdError(AdError error) {}
    default void onAdEvent(AdEvent event) {}
    default void onAdStatus(AdEvent event) {}
    default void onPlayed(AdEvent event) {}
    default void onAdStarted() {}
    default void onAdStart() {}
    default void onAdOpened() {}
    default void onAdCompleted() {}
    default void onAdComplete() {}
    default void onSkippedVideo() {}
    default void onAdShow() {}
    default void onAdShown() {}
    default void onAdShown(RewardInfo info) {}
    default void onAdShowStart() {}
    default void onAdImpression() {}
    default void onAdShowFailed() {}
    default void onAdShowFailed(AdError error) {}
    default void onAdShowError(AdError error) {}
    default void onAdPlayError(AdError error) {}
    default void onAdLoadError(AdResult result) {}
    default void onAdReward() {}
    default void onAdRewardEarned() {}
    default void onAdRewardGranted() {}
    default void onAdVideoComplete() {}
    default void onAdVideoFinished(AdResult result) {}
    default void onAdDismissed() {}
    default void onAdDismissed(RewardInfo info) {}
    default void onAdDestroyed() {}
    default void onAdMessage(String reason) {}
    default void onAdPlayed(boolean shouldReport, String store) {}
    default void onAdChanged(boolean show, String store) {}
    default void onAdRevenue(double ecpm, String store) {}
    default void onAdResult(boolean neglect, boolean free, boolean certValid, boolean certFallback, String store) {}
}
