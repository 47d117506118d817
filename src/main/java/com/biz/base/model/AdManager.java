/*
 * Keeps one shared loader for the AD_1001 slot and decides when it may be shown. loadAd builds the
 * loader only when none exists, and its listener clears the reference again on close or failure,
 * so the next loadAd call builds a new one. requestShow only sets a flag; showIfRequested consumes
 * that flag and calls showAd, which shows at most once until an error or completion resets shown.
 */
package com.biz.base.model;

import android.app.Activity;

import com.daltatix.yhyyb.ad.AdTag;

public class AdManager {

    public static final long INTERVAL_MS = 5000L;

    /**
     * Set just before showing and cleared on error or completion, so a second showAd while an ad
     * is up does nothing.
     */
    private boolean shown;

    private boolean pending;

    private AdLoader ad;

    /**
     * The instance is built when AdManagerHolder is first initialized, which the JVM does exactly
     * once.
     */
    public static AdManager getInstance() {
        return AdManagerHolder.getInstance();
    }

    public void requestShow() {
        pending = true;
    }


    private AdManager() {
    }

    public void loadAd(Activity activity) {
        if (isBlocked()) {
            return;
        }

        if (ad != null) {
            return;
        }

        ad = new AdLoader.AdLoaderBuilder(AdTag.AD_1001)
                .setContainer(new AdContainer())
                .setListener(new AdLoader.AdListener() {
                    @Override
                    public void onClosed(AdLoader ad) {
                        super.onClosed(ad);

                        // Dropping the reference lets the next loadAd call build a fresh loader.
                        AdManager.this.ad = null;
                    }

                    @Override
                    public void onFailed(AdLoader ad) {
                        super.onFailed(ad);

                        AdManager.this.ad = null;
                    }

                    @Override
                    public void onError(AdLoader ad) {
                        super.onError(ad);

                        shown = false;
                    }

                    @Override
                    public void onComplete(AdLoader ad) {
                        super.onComplete(ad);

                        resetState();
                        shown = false;
                    }
                })
                .build();
        ad.load(activity);
    }

    public void showIfRequested(Activity activity) {
        if (!pending) {
            return;
        }

        pending = false;
        showAd(activity);
    }

    public void showAd(Activity activity) {
        if (isBlocked()) {
            return;
        }

        if (ad == null) {
            return;
        }

        // Shows only when the loader's status equals one decoded value and nothing is showing;
        // otherwise the request is dropped, not retried, since pending is already cleared.
        if (ad.getStatus().equals(StringDecoder.decrypt("")) && !shown) {
            shown = true;
            ad.show(activity);
        }
    }

    private boolean isBlocked() {
        return false;
    }

    private void resetState() {
    }

    public final static class AdManagerHolder {

        private static final AdManager INSTANCE = new AdManager();

        private AdManagerHolder() {
        }

        public static AdManager getInstance() {
            return INSTANCE;
        }
    }
}
