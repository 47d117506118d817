/*
 * Wraps one ad slot, identified by an AdTag, around an AdController. load builds a fresh
 * controller whose callback logs each ad event with the tag's description and id, records a status
 * string, hides or shows the listener's view, and forwards the event to the optional AdListener.
 * AdLoaderBuilder copies the container, listener and autoShow into a new loader; with autoShow
 * set, a successful load calls show with the same activity. show and showInContainer do nothing
 * until load has created the controller, so load must run first.
 */
package com.biz.base.model;

import android.app.Activity;
import android.view.View;

import com.daltatix.yhyyb.ad.AdTag;

public class AdLoader {

    private static final String TAG = StringDecoder.decrypt("");

    private final AdTag adTag;

    /**
     * Overwritten from inside the controller callbacks on each loaded, show, complete, close,
     * failure or error event; AdManager compares it against a decoded value to decide whether to
     * show.
     */
    private String status = StringDecoder.decrypt("");

    private AdContainer container;

    private AdListener listener;

    private AdController ad;

    private boolean autoShow;

    public AdInfo getAdInfo() {
        // Null until load has run; after that it reads from whichever controller load created
        // last.
        return ad == null ? null : ad.getAdInfo();
    }

    public String getStatus() {
        return status;
    }

    public AdController getAd() {
        return ad;
    }


    public AdLoader(AdTag adTag) {
        this.adTag = adTag;
    }

    public void load(Activity activity) {
        // Hides the container's view before each request; the callbacks below change the
        // listener's view, not this one.
        if (container != null && container.getView() != null) {
            container.getView().setVisibility(View.GONE);
        }

        // Each call replaces the previous controller, and the activity passed here is also
        // captured for the autoShow call in onAdLoaded.
        ad = new AdController(activity, new AdRequest(adTag.getId()), container, new AdCallback() {
            @Override
            public void onAdClick() {
                // Each override first runs the interface's default handling, then logs, updates
                // status where it does, and notifies the listener.
                AdCallback.super.onAdClick();

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));

                if (listener != null) {
                    listener.onClick(AdLoader.this);
                }

            }

            @Override
            public void onAdShow() {
                AdCallback.super.onAdShow();

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));
                status = StringDecoder.decrypt("");

                if (listener != null) {
                    listener.onShow(AdLoader.this);
                }

            }

            @Override
            public void onAdComplete() {
                AdCallback.super.onAdComplete();

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));
                status = StringDecoder.decrypt("");

                if (listener != null) {
                    listener.onComplete(AdLoader.this);
                }

            }

            @Override
            public void onAdError(AdError adError) {
                AdCallback.super.onAdError(adError);

                String errorStr = adError == null ? "" : adError.toString();
                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId(), errorStr));
                status = StringDecoder.decrypt("");
                // The listener's own view is hidden before onError runs, so the listener already
                // sees it gone.
                if (listener != null && listener.getView() != null) {
                    listener.getView().setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onError(AdLoader.this);
                }

            }

            @Override
            public void onAdClosed() {
                AdCallback.super.onAdClosed();

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));
                status = StringDecoder.decrypt("");
                if (listener != null && listener.getView() != null) {
                    listener.getView().setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onClosed(AdLoader.this);
                }

            }

            @Override
            public void onAdFailed(String message) {
                AdCallback.super.onAdFailed(message);

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));
                status = StringDecoder.decrypt("");

                if (listener != null) {
                    listener.onFailed(AdLoader.this);
                }

            }

            @Override
            public void onAdLoaded() {
                AdCallback.super.onAdLoaded();

                Logger.log(StringDecoder.decrypt(""), String.format(StringDecoder.decrypt(""), AdLoader.this.adTag.getDes(), AdLoader.this.adTag.getId()));
                status = StringDecoder.decrypt("");
                if (listener != null && listener.getView() != null) {
                    listener.getView().setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    listener.onLoaded(AdLoader.this);
                }

                // show goes through the ad field, so it uses whatever controller that field holds
                // when the loaded event arrives.
                if (autoShow) {
                    show(activity);
                }

            }
        });

        // The request starts only after the controller is stored in ad, so getAd, getAdInfo and
        // show can reach it from here on.
        ad.load();
    }

    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }

    /**
     * Shows in a container other than the one given to the builder; ignored before load.
     */
    public void showInContainer(Activity activity, AdContainer newContainer) {
        if (ad != null) {
            ad.showIn(activity, newContainer);
        }
    }


    /**
     * Settings left unset stay null or false in the built loader, so a loader without a listener
     * only logs and records status.
     */
    public static class AdLoaderBuilder {

        private final AdTag adTag;

        private AdContainer container;

        private AdListener listener;

        private boolean autoShow;

        public AdLoaderBuilder(AdTag adTag) {
            this.adTag = adTag;
        }

        public AdLoader build() {
            AdLoader adLoader = new AdLoader(adTag);
            adLoader.container = this.container;
            adLoader.listener = this.listener;
            adLoader.autoShow = this.autoShow;
            return adLoader;
        }

        public AdLoaderBuilder setContainer(AdContainer container) {
            this.container = container;
            return this;
        }

        public AdLoaderBuilder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoaderBuilder setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }
    }

    /**
     * Every hook has an empty default, so subclasses override only what they need; getView returns
     * null unless overridden, and an overriding view is shown on load and hidden on error or
     * close.
     */
    public abstract static class AdListener {
        public View getView() { return null; }
        public void onLoaded(AdLoader ad) {}
        public void onShow(AdLoader ad) {}
        public void onClick(AdLoader ad) {}
        public void onComplete(AdLoader ad) {}
        public void onClosed(AdLoader ad) {}
        public void onFailed(AdLoader ad) {}
        public void onError(AdLoader ad) {}
    }
}
