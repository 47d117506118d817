/*
 * Shows feed ads inside a host container on behalf of a game page that sends JSON messages, each
 * keyed by an ad code id read from a decoded key. loadAd, showAd and hideAd hop onto the main
 * thread through one shared coroutine scope. From there, requestAd creates a hidden frame and an
 * AdController, positionAd moves and scales that frame once loading has finished, and removeAd
 * tears it down. Each request answers through its JsCallback with a single JSONObject that gains
 * fields at every ad event. Subclasses receive ad info, reports, clicks and dismissal through the
 * abstract and open hooks, and destroy cancels the scope and sets a flag that pending callbacks
 * check.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdEvent
import com.biz.base.model.AdInfo
import com.biz.base.model.AdListener
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.JsCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import com.biz.base.model.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class FeedAdDisplaySupport(
    private val activity: Activity?,
    private val adsContainer: ViewGroup?,
) {

    /**
     * Holds one controller per ad code id, reused by later loadAd calls until a failure, close,
     * hide or destroy removes it.
     */
    private val ads: MutableMap<String, AdController> = mutableMapOf()

    /**
     * A single tips view is shared by every ad; it is created lazily the first time an ad is shown
     * while GameBusinessSdk.isVideoReady is true.
     */
    private var ecpmTipsView: EcpmTipsView? = null

    // Whether the ad for a code id has finished loading and may be positioned
    private val visibleMap = mutableMapOf<String, Boolean>()

    /**
     * The main dispatcher keeps view work and access to these plain, unsynchronized maps on the UI
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Set only by destroy; listener callbacks and the launched work return early once it is true.
     */
    private var destroyed = false

    /**
     * Looks up the controller by the id in the message, detaches its frame from the host, destroys
     * it and forgets it; an unknown id does nothing.
     */
    private fun removeAd(json: JSONObject) {
        if (destroyed) {
            return
        }
        val adId = json.optString(StringDecoder.decrypt(""))
        LogUtil.printError("${StringDecoder.decrypt("")}$adId")
        val adController = ads[adId]
        if (adController != null) {
            // The tips view is only shown under this flag, so it is dismissed under the same flag.
            if (GameBusinessSdk.isVideoReady){
                ecpmTipsView?.dismiss()
            }
            adController.container.view?.apply {
                removeAllViews()
                adsContainer?.removeView(this)
            }
            adController.destroy()
            ads.remove(adId)
        }
    }

    /**
     * Reuses or creates the controller for the requested id, attaches a fresh listener and shows
     * it; missing activity or container returns without ever calling the handler.
     */
    private fun requestAd(
        json: JSONObject,
        gameAppId: String,
        gameAppName: String,
        handler: JsCallback,
    ) {
        if (activity == null || adsContainer == null) return
        val adCodeId = json.optString(StringDecoder.decrypt(""))
        val index = json.optString(StringDecoder.decrypt(""), "")
        val position = json.optInt(StringDecoder.decrypt(""))
        // This one object is shared by every listener callback of this request, and it is seeded
        // with the index from the message.
        val result = JSONObject()
        result.put(StringDecoder.decrypt(""), index)
        LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId")
        var adController = ads[adCodeId]
        // Marks the id as not loaded, so positionAd ignores it until onAdLoaded flips the flag.
        visibleMap[adCodeId] = false
        if (adController == null) {
            val adFrameLayout = FrameLayout(activity)
            // The frame stays hidden until positionAd places it, so the ad never appears at the
            // container's default position.
            adFrameLayout.visibility = View.INVISIBLE
            adsContainer.addView(adFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val container = AdContainer()
            container.view = adFrameLayout
            val extras = JSONObject()
            extras.put(StringDecoder.decrypt(""), gameAppId)
            extras.put(StringDecoder.decrypt(""), gameAppName)
            container.extras = extras
            container.isShowOnLoad = true
            adController = AdController(activity, AdRequest(adCodeId), container).also {
                ads[adCodeId] = it
            }
        }
        // The listener is replaced on each request for this id, so only the latest handler and
        // result object receive events.
        adController.setAdListener(object : AdListener {

            private var report: AdReport? = null

            // Runs from the global layout listener and reports the size once the height exceeds
            // 10px, then unregisters itself through the view tag.
            private fun onLayoutReady(
                adContainerView: ViewGroup,
                result: JSONObject,
                adCodeId: String,
                handler: JsCallback,
            ) {
                val viewWidth = adContainerView.width
                val viewHeight = adContainerView.height
                // Small or zero heights leave the listener registered, so the next layout pass
                // tries again.
                if (viewHeight <= 10) {
                    return
                }
                try {
                    result.put(StringDecoder.decrypt(""), viewWidth)
                    result.put(StringDecoder.decrypt(""), viewHeight)
                    LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}$viewWidth${StringDecoder.decrypt("")}$viewHeight")
                    handler.callback(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                (adContainerView.tag as? ViewTreeObserver.OnGlobalLayoutListener)?.apply {
                    adContainerView.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    adContainerView.tag = null
                }
            }

            // Puts 9 and the position into the result, then reports the frame size now if it is
            // measured, or after layout otherwise.
            private fun callbackWhenLaidOut(
                result: JSONObject,
                position: Int,
                adContainerView: ViewGroup,
                adCodeId: String,
                handler: JsCallback,
            ) {
                try {
                    result.put(StringDecoder.decrypt(""), 9)
                    result.put(StringDecoder.decrypt(""), position)
                    val viewHeight = adContainerView.height
                    val viewWidth = adContainerView.width
                    if (viewHeight <= 0) {
                        // Not measured yet: report the size after the next layout pass
                        LogUtil.printError(StringDecoder.decrypt(""))
                        val mListener = ViewTreeObserver.OnGlobalLayoutListener {
                            onLayoutReady(adContainerView, result, adCodeId, handler)
                        }
                        // The tag keeps at most one pending listener per view, so repeated loads
                        // of the same id do not stack size reports.
                        if (adContainerView.tag is ViewTreeObserver.OnGlobalLayoutListener) {
                            adContainerView.viewTreeObserver.removeOnGlobalLayoutListener(adContainerView.tag as? ViewTreeObserver.OnGlobalLayoutListener)
                        }
                        adContainerView.tag = mListener
                        adContainerView.viewTreeObserver.addOnGlobalLayoutListener(mListener)
                    } else {
                        result.put(StringDecoder.decrypt(""), viewWidth)
                        result.put(StringDecoder.decrypt(""), viewHeight)
                        LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}$viewWidth${StringDecoder.decrypt("")}$viewHeight")
                        handler.callback(result)
                    }
                } catch (e: JSONException) {
                }
            }

            // The first load of an id calls back at once with 1 and the ecpm, then posts a second
            // callback that carries the laid-out size.
            override fun onAdLoaded() {
                if (destroyed) {
                    return
                }
                LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}")
                val controller = ads[adCodeId]
                // While the flag is already true, further load notifications for this id are
                // ignored.
                if (visibleMap.containsKey(adCodeId) && visibleMap[adCodeId]!!) {
                    return
                }
                visibleMap[adCodeId] = true
                try {
                    result.put(StringDecoder.decrypt(""), 1)
                    controller?.adInfo?.let {
                        result.put(StringDecoder.decrypt(""), it.ecpm)
                    }
                } catch (e: JSONException) {
                }
                handler.callback(result)
                controller?.container?.view?.apply {
                    controller.setActivity(activity)
                    // Posting defers the size check until the frame has been through a layout
                    // pass; if it is still 0 high, the listener path takes over.
                    post {
                        callbackWhenLaidOut(
                            result, position, this, adCodeId, handler
                        )
                    }
                }
            }

            // Puts 4 in the result, builds the report kept for click events, notifies the subclass
            // hooks and, under the video flag, shows the ecpm text.
            override fun onAdShown() {
                try {
                    result.put(StringDecoder.decrypt(""), 4)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                handler.callback(result)
                adController.adInfo?.let {
                    val sourceType = adController.adSourceInfo?.sourceType ?: ""
                    // The report lives in this listener, so onAdClicked passes null if a click
                    // arrives before a shown ad with info.
                    report = AdReport.createFrom(it, adCodeId, index, sourceType)
                    onAdAttached(it)
                    report?.let { adReport -> onAdPrepared(adReport) }
                }
                if (GameBusinessSdk.isVideoReady){
                    adController.adInfo?.let {
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val showText = formatEcpmText(it)
                        ecpmTipsView?.showText(showText)
                    }
                }
                LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}")
            }

            override fun onAdClicked() {
                LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}")
                onFeedAdClicked(report)
            }

            override fun onAdEvent(event: AdEvent?) = Unit

            override fun onAdError(error: AdError?) = Unit

            // Puts 2 in the result and drops the controller, so the next loadAd for this id builds
            // a new one.
            override fun onAdFailed(errorMessage: String?) {
                if (destroyed) {
                    return
                }
                try {
                    result.put(StringDecoder.decrypt(""), 2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                handler.callback(result)
                adController?.destroy()
                ads.remove(adCodeId)
                LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}$errorMessage")
            }

            // Drops the controller so a later load starts fresh, then tells the subclass the ad
            // was dismissed.
            override fun onAdClosed() {
                if (GameBusinessSdk.isVideoReady){
                    ecpmTipsView?.dismiss()
                }
                adController?.destroy()
                ads.remove(adCodeId)
                onAdDismissed()
                LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId${StringDecoder.decrypt("")}")
            }
        })
        adController.show()
    }

    /**
     * Moves a loaded ad's frame to the requested spot, optionally centering, bottom-aligning and
     * scaling it, then makes it visible.
     */
    private fun positionAd(json: JSONObject) {
        val adCodeId = json.optString(StringDecoder.decrypt(""))
        LogUtil.printError("${StringDecoder.decrypt("")}$adCodeId")
        val adController = ads[adCodeId]
        if (adController == null || !visibleMap[adCodeId]!!) {
            return
        }
        if (destroyed) {
            return
        }
        val adInsetContainerView = adController.container?.view ?: return
        val sourceType = adController.adInfo?.adSourceType
        // Banner sources get a white background behind the ad.
        if (sourceType == AdSourceType.BANNER) {
            adInsetContainerView.setBackgroundColor(Color.WHITE)
        }
        val scalePx = json.optInt(StringDecoder.decrypt(""))
        val adHeight = adInsetContainerView.height
        val adWidth = adInsetContainerView.width
        var left = json.optInt(StringDecoder.decrypt(""))
        var top = json.optInt(StringDecoder.decrypt(""))
        val isBottom = json.optBoolean(StringDecoder.decrypt(""))
        val isCenterH = json.optBoolean(StringDecoder.decrypt(""))
        if (adsContainer != null) {
            // With a 1080px container and a 720px-wide ad, left becomes (1080 - 720) / 2 = 180.
            if (isCenterH) {
                left = (adsContainer.width - adWidth) / 2
            }
            if (isBottom) {
                top = (adsContainer.height - adHeight)
            }
        }
        // Shrink the ad to the requested height, keeping it anchored to its edge
        if (scalePx in 1..<adHeight) {
            // Scaling pivots on the view's center by default, so for adHeight 200 and scalePx 100
            // the scale is 0.5 and top shifts by (200 - 100) / 2 = 50. It moves down when the ad
            // is bottom-aligned and up otherwise, so the visible edge lands where it was asked.
            val fixScale = scalePx * 1.0f / adHeight
            adInsetContainerView.scaleX = fixScale
            adInsetContainerView.scaleY = fixScale
            if (isBottom) {
                top += (adHeight - scalePx) / 2
            } else {
                top -= (adHeight - scalePx) / 2
            }
        }
        // A zero-duration animation sets x and y, which include translation, right away.
        adInsetContainerView.animate().setDuration(0)
            .x(left.toFloat())
            .y(top.toFloat()).start()
        adInsetContainerView.setVisibility(View.VISIBLE)
    }

    /**
     * All hooks are called from listener callbacks on the main thread.
     */
    @MainThread
    open fun onFeedAdClicked(report: AdReport?) = Unit

    @MainThread
    open fun onAdPrepared(report: AdReport) {
    }

    @MainThread
    abstract fun onAdAttached(info: AdInfo)

    @MainThread
    abstract fun formatEcpmText(info: AdInfo): String

    @MainThread
    abstract fun onAdDismissed()

    /**
     * Public entry points only queue work on the main scope; a call made after destroy never runs
     * its body.
     */
    fun hideAd(json: JSONObject) {
        scope.launch {
            removeAd(json)
        }
    }

    fun loadAd(
        json: JSONObject,
        gameAppId: String,
        gameAppName: String,
        handler: JsCallback,
    ) {
        scope.launch {
            requestAd(json, gameAppId, gameAppName, handler)
        }
    }

    fun showAd(json: JSONObject) {
        scope.launch {
            positionAd(json)
        }
    }

    /**
     * Sets the flag first so late callbacks bail out, clears every ad frame and controller, then
     * cancels any queued entry-point work.
     */
    fun destroy() {
        destroyed = true
        adsContainer?.removeAllViews()
        ads.values.forEach { it.destroy() }
        ads.clear()
        scope.cancel()
    }
}
