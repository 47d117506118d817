/*
 * Keeps at most one ad per position key inside a shared, transparent, full-screen overlay that the
 * caller adds to a host ViewGroup through attachTo. showAd reuses or creates a controller for a
 * position and installs a listener. That listener logs each ad event through Analytics and reports
 * a numbered event code to the caller's AdCallback. It removes the ad on error, close or failure,
 * and on load it makes the view visible and shows it. The adViews map and the destroyed flag are
 * shared by every path, so after destroy the removal helpers return early and late load or failure
 * events are ignored.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Locale

class AdViewManager(context: Context) {
    companion object {
        @JvmField
        val TAG: String = StringDecoder.decrypt("")
    }

    interface AdCallback {
        fun onMessage(msg: String)
    }

    /**
     * Position key to controller; because lookups go by position, calling showAd again for a known
     * position reuses the existing controller and its original adUnitId instead of adding a second
     * view.
     */
    private val adViews = mutableMapOf<String, AdController>()
    /**
     * One overlay holds every ad view; it is transparent so only the ad views themselves show, and
     * it stays detached until attachTo adds it to a parent.
     */
    private val container = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Set only by destroy and never reset; the removal helpers and the onAdFailed and onAdLoaded
     * handlers check it so they do not act on a torn-down manager.
     */
    private var destroyed = false

    /**
     * Detaches the ad's view from the overlay, destroys the controller and drops the map entry,
     * returning at once if the position has no ad; it does not check destroyed, so the error and
     * close handlers call it directly.
     */
    private fun removeAdView(position: String) {
        val ad = adViews[position] ?: return
        val adView = ad.getContainer().getView()
        adView?.let {
            it.removeAllViews()
            container.removeView(it)
        }
        ad.destroy()
        adViews.remove(position)
    }

    private fun removeAdViewIfAlive(position: String) {
        if (destroyed) return
        removeAdView(position)
    }

    private fun removeAllAdViews() {
        if (destroyed) return
        // Iterate over a copy, since each removal modifies the map
        for (k in adViews.keys.toList()) {
            // Each call removes one entry, so the copied key list keeps the loop valid while the
            // map shrinks.
            removeAdViewIfAlive(k)
        }
    }

    fun destroy() {
        // The flag is set before the map is cleared, so later error or close events reach
        // removeAdView, find no entry and return early.
        destroyed = true
        container.removeAllViews()
        adViews.values.forEach { it.destroy() }
        adViews.clear()
    }

    fun hideAd(context: Context, position: String) {
        Analytics.trackScreen(StringDecoder.decrypt("") + position + StringDecoder.decrypt(""))
        removeAdViewIfAlive(position)
    }

    fun hideAllAds(context: Context) {
        removeAllAdViews()
    }

    /**
     * Returns without logging or loading unless context is an Activity, because onAdLoaded needs
     * an Activity to show the ad.
     */
    fun showAd(context: Context, adUnitId: String, position: String, callback: AdCallback) {
        val activity = context as? Activity ?: return
        Analytics.trackScreen(
            StringDecoder.decrypt("") + adUnitId + " " + position + StringDecoder.decrypt(""))
        // A new ad gets a full-width view anchored to the bottom of the overlay, with its height
        // taken from a dimension resource; the new controller is stored under the position before
        // the listener is set.
        val ad = adViews[position] ?: run {
            val height = context.getPixelSize(com.biz.base.R.dimen.wan_dp_221)
            val adView = LinearLayout(context).apply {
                setBackgroundColor(Color.WHITE)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height).apply {
                    gravity = Gravity.BOTTOM
                }
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Hidden until onAdLoaded sets it visible, so the white box does not appear while
                // loading.
                visibility = View.INVISIBLE
                // Added to the overlay right away, which is why removeAdView must detach it again.
                container.addView(this)
            }
            AdController(context, AdRequest(adUnitId), AdContainer().apply {
                view = adView
                setAutoShow(true)
            })
        }.also { adViews[position] = it }

        // Replaces any earlier listener for this controller; the codes passed to the callback are
        // 1 for loaded, 2 for failed, 3 for click, 4 for error and 5 for closed.
        ad.setCallback(object : AdListener {
            override fun onAdClick() {
                super.onAdClick()
                Analytics.trackScreen(
                    StringDecoder.decrypt("") + adUnitId + " " + position + StringDecoder.decrypt(""))
                // The callback fires only while the position is still in the map, so events for an
                // ad that was already removed are not reported.
                adViews[position]?.let {
                    callback.onMessage(
                        String.format(Locale.getDefault(), StringDecoder.decrypt(""), 3, position, adUnitId, ""))
                }
            }

            override fun onAdError(error: AdError?) {
                super.onAdError(error)
                Analytics.trackScreen(
                    StringDecoder.decrypt("") + adUnitId + ' ' + position +
                            StringDecoder.decrypt("") + error?.code + ' ' + error?.message)
                adViews[position]?.let {
                    callback.onMessage(
                        String.format(Locale.getDefault(), StringDecoder.decrypt(""), 4, position, adUnitId,
                            error?.message ?: ""))
                }
                removeAdView(position)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                Analytics.trackScreen(
                    StringDecoder.decrypt("") + adUnitId + ' ' + position +
                            StringDecoder.decrypt(""))
                adViews[position]?.let {
                    callback.onMessage(
                        String.format(Locale.getDefault(), StringDecoder.decrypt(""), 5, position, adUnitId, ""))
                }
                removeAdView(position)
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                // Late failures after destroy are dropped before logging or reporting.
                if (destroyed) return
                Analytics.trackScreen(
                    StringDecoder.decrypt("") + adUnitId + ' ' + position +
                            StringDecoder.decrypt("") + (msg ?: ""))
                adViews[position]?.let {
                    callback.onMessage(
                        String.format(Locale.getDefault(), StringDecoder.decrypt(""), 2, position, adUnitId,
                            msg ?: ""))
                }
                removeAdView(position)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if (destroyed) return
                Analytics.trackScreen(
                    StringDecoder.decrypt("") + adUnitId + ' ' + position +
                            StringDecoder.decrypt(""))
                adViews[position]?.let { loaded ->
                    callback.onMessage(
                        String.format(Locale.getDefault(), StringDecoder.decrypt(""), 1, position, adUnitId, ""))
                    // The ad is made visible and shown only if its container still holds a view.
                    loaded.getContainer()?.getView()?.let {
                        it.setVisibility(View.VISIBLE)
                        loaded.show(activity)
                    }
                }
            }
        })

        // Loading starts only after the listener is set, so the first load event has a handler to
        // reach.
        ad.load()
    }

    fun attachTo(container: ViewGroup) {
        // The overlay can have only one parent, so calling this again without first removing it
        // from the previous parent makes Android throw.
        container.addView(this.container)
    }
}
