// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltatix.yhyyb.game.bussiness.container.AdStateManager;

public class AdController {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final AdRequest request;
    private final AdContainer container;
    private final RewardInfo info;
    private AdListener listener;
    private boolean ready;
    private boolean loadAsked;
    private boolean destroyed;

    public AdController(Context context, AdRequest request, AdContainer container, AdListener listener) {
        this.request = request;
        this.container = container != null ? container : new AdContainer();
        this.listener = listener;
        this.info = new RewardInfo(request.getAdUnitId());
    }

    public AdController(Context context, AdRequest request, AdContainer container) {
        this(context, request, container, null);
    }

    public AdController(Context context, AdUnitId unitId, AdRequest request) {
        this(context, new AdRequest(unitId.getId()), null, null);
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }
    public void setListener(AdListener listener) { this.listener = listener; }
    public void setCallback(AdListener listener) { this.listener = listener; }
    public void setAdCallback(AdListener listener) { this.listener = listener; }
    public AdListener getAdCallback() { return listener; }
    public void setActivity(Activity activity) {}
    public void bindActivity(Activity activity) { setActivity(activity); }
    public static void reportGameLoad(String event, String gameId) {}
    public static void removeGlobalParam(String key) {}
    public static void setGlobalParam(String key, String value) {}
    public AdContainer getContainer() { return container; }
    public AdInfo getAdInfo() { return info; }
    public RewardInfo getRewardInfo() { return info; }
    public AdInfo.Source getAdSource() { return info.getAdSource(); }
    public AdInfo.Source getAdSourceInfo() { return info.getAdSource(); }
    public AdInfo.Source getSourceInfo() { return info.getAdSource(); }
    public AdInfo.Source getCurrentSource() { return info.getAdSource(); }
    public boolean isReady() { return ready; }

    public void load() {
        loadAsked = true;
        main.post(() -> {
            if (destroyed) return;
            ready = true;
            if (listener != null) listener.onAdLoaded();
            if (container.isShowOnLoad()) show();
        });
    }

    public void loadAd() { load(); }

    public void startRequest() {}

    public void preload() { startRequest(); }

    public void markUsed() {}

    public void show(Activity activity) {
        show();
    }

    public void showWithTimeout(Activity activity, int timeout) {
        show(activity);
    }

    public void showIn(Activity activity, AdContainer newContainer) {
        container.setView(newContainer.getView());
        show();
    }

    public void show() {
        main.post(() -> {
            if (destroyed) return;
            // an ad that shows on load, shown before any load was asked for (the feed ads), loads first;
            // a show after the ad was shown, with no new load, does nothing
            if (!ready) {
                if (!loadAsked && container.isShowOnLoad()) load();
                return;
            }
            ready = false;
            AdStateManager.notifyAd(true, info.getAdSourceType().type);
            AdListener l = listener != null ? listener : new AdListener() {};
            l.onAdShowStart();
            l.onAdShow();
            l.onAdShown();
            l.onAdShown(info);
            l.onAdImpression();
            l.onAdStarted();
            l.onAdStart();
            l.onAdOpened();
            info.completed = true;
            l.onAdReward();
            l.onAdRewardEarned();
            l.onAdRewardGranted();
            l.onAdVideoComplete();
            l.onAdComplete();
            l.onAdCompleted();
            l.onAdVideoFinished(new AdResult(true));
            AdStateManager.notifyAd(false, info.getAdSourceType().type);
            l.onAdClosed();
            l.onAdDismissed();
            l.onAdDismissed(info);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
