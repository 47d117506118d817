/*
 * Loads, positions and removes banner-style ads inside a host ViewGroup on behalf of a JavaScript
 * caller, reporting progress back through a JsCallback. Each public entry point launches its work
 * on a main-thread coroutine scope, so calls return at once and run in order on the UI thread.
 * Controllers and their loaded flags are kept in two maps keyed by the position id read in
 * loadAdInternal. The expected order is loadAd, then showAd once the load has been reported, with
 * hideAd, hideAllAds or an ad close removing views, and destroy as the final call.
 */
package com.daltatix.yhyyb.game.bussiness.ad.feed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ScreenUtils
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdEvent
import com.biz.base.model.AdInfo
import com.biz.base.model.AdListener
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.JsCallback
import com.biz.base.model.LogUtil
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base: subclasses receive show, close, click and report notifications, all marked for
 * the main thread, while this class owns the views and controllers.
 */
abstract class BannerAdDisplaySupport(
    private val activity: Activity?,
    private val adsContainer: ViewGroup?
) {

    /**
     * Main dispatcher keeps all view and controller work on the UI thread; destroy cancels it, so
     * launches made after that never run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Checked by the close paths and several listener callbacks so that SDK callbacks arriving
     * after destroy do nothing.
     */
    private var isDestroyed = false

    /**
     * Both maps are keyed by position id; a loaded flag is reset to false on every load request
     * and set to true by the first onAdLoaded, and showAdInternal requires it to be true.
     */
    private val adControllers = mutableMapOf<String, AdController>()
    private val loadedFlags = mutableMapOf<String, Boolean>()

    @MainThread
    abstract fun onAdClose()

    @MainThread
    abstract fun onAdShow(adInfo: AdInfo)

    @MainThread
    open fun onAdClick(adReport: AdReport?) {}

    @MainThread
    open fun onAdReport(adReport: AdReport) {}

    @MainThread
    abstract fun getAdCode(adInfo: AdInfo): String

    fun destroy() {
        // Set before the controllers are destroyed so that any callback they fire during teardown
        // returns early.
        isDestroyed = true
        adsContainer?.removeAllViews()
        adControllers.values.forEach { it.destroy() }
        adControllers.clear()
        scope.cancel()
    }

    /**
     * Like the other public methods, this only queues work on the scope.
     */
    fun hideAd(jsonObject: JSONObject) {
        scope.launch { closeAd(jsonObject) }
    }

    fun hideAllAds() {
        scope.launch { closeAllAds() }
    }

    fun loadAd(adOptions: JSONObject, gameAppId: String, gameAppName: String, jsCallback: JsCallback) {
        scope.launch {
            loadAdInternal(adOptions, gameAppId, gameAppName, jsCallback)
        }
    }

    fun showAd(jsonObject: JSONObject) {
        scope.launch { showAdInternal(jsonObject) }
    }

    /**
     * Detaches the wrapper FrameLayout before destroying the controller; an unknown id returns
     * immediately, so repeated closes of one id have no effect.
     */
    private fun removeAd(tagId: String) {
        val adController = adControllers[tagId] ?: return
        val containerView = adController.container?.containerView
        if (containerView != null) {
            containerView.removeAllViews()
            adsContainer?.removeView(containerView)
        }
        adController.destroy()
        adControllers.remove(tagId)
    }

    private fun closeAd(adOptions: JSONObject) {
        if (isDestroyed) return
        val webTagId = adOptions.optString(StringDecoder.decrypt(""))
        LogUtil.printError(StringDecoder.decrypt("") + webTagId)
        removeAd(webTagId)
    }

    private fun closeAllAds() {
        if (isDestroyed) return
        // Copy the keys first, closing an ad removes it from the map
        val tagIds = adControllers.keys.toList()
        val size = tagIds.size
        // Each built JSON object carries the id under the same key that closeAd reads back.
        for (i in 0 until size) {
            val adOptions = JSONObject().apply {
                put(StringDecoder.decrypt(""), tagIds[i])
            }
            closeAd(adOptions)
        }
    }

    /**
     * The gameAppName argument arrives here as packageName and is stored in the container params
     * beside gameAppId.
     */
    private fun loadAdInternal(adOptions: JSONObject, gameAppId: String, packageName: String, jsCallback: JsCallback) {
        if (activity == null || adsContainer == null) return
        val posId = adOptions.optString(StringDecoder.decrypt(""))
        val tagId = adOptions.optString(StringDecoder.decrypt(""), "")
        val impHeight = adOptions.optInt(StringDecoder.decrypt(""), 0)
        val contentWidth = ScreenUtils.getScreenWidth()
        // Height choice: impHeight 1 uses the wan_dp_75 dimension, 2 uses wan_dp_130, and anything
        // else, including a missing value read as 0, uses wan_dp_50.
        val height: Int = when (impHeight) {
            1 -> activity.resources.getDimensionPixelSize(R.dimen.wan_dp_75)
            2 -> activity.resources.getDimensionPixelSize(R.dimen.wan_dp_130)
            else -> activity.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
        }
        // One JSON object is shared by every callback of this load, so fields accumulate and each
        // later callback resends the fields set earlier.
        val retJson = JSONObject()
        retJson.put(StringDecoder.decrypt(""), tagId)
        LogUtil.printError(StringDecoder.decrypt("") + posId)
        loadedFlags[posId] = false
        // Reuses an existing controller for this position id; otherwise it adds a full-width,
        // invisible FrameLayout of the chosen height, which stays hidden until showAdInternal.
        val adController = adControllers[posId] ?: run {
            val containerView = FrameLayout(activity!!).apply {
                visibility = View.INVISIBLE
            }
            adsContainer!!.addView(containerView, ViewGroup.LayoutParams.MATCH_PARENT, height)
            val adContainer = AdContainer().apply {
                this.containerView = containerView
                params = JSONObject().apply {
                    put(StringDecoder.decrypt(""), gameAppId)
                    put(StringDecoder.decrypt(""), packageName)
                }
                autoShow = true
            }
            val controller = AdController(
                activity,
                AdRequest(posId),
                adContainer
            )
            adControllers[posId] = controller
            controller
        }
        // Replaces the previous listener on each load, so only the latest load's retJson and
        // callback receive events.
        adController.setAdListener(object : AdListener {

            // Captured in onAdShown and handed to onAdClick, so a click that arrives before any
            // show passes null.
            private var adReport: AdReport? = null

            override fun onAdLoaded() {
                if (isDestroyed) return
                LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt(""))
                val control = adControllers[posId]
                // Ignores repeat load callbacks until loadAd resets the flag for this position id.
                val isLoaded = loadedFlags.containsKey(posId) && loadedFlags[posId] == true
                if (isLoaded) return
                loadedFlags[posId] = true
                try {
                    retJson.put(StringDecoder.decrypt(""), 1)
                    val adInfo1 = control?.adInfo
                    if (null != adInfo1) {
                        retJson.put(StringDecoder.decrypt(""), adInfo1.ecpm)
                    }
                } catch (e2: JSONException) {
                }
                // The first report (1, plus ecpm when adInfo exists) is sent before the size is
                // known; a second report with the size follows from the posted block.
                jsCallback.callback(retJson)
                if (control == null) return
                val container = control.container ?: return
                val containerView = container.containerView ?: return
                control.bindActivity(activity)
                // Posting defers the size read until after pending layout work, when width and
                // height are more likely to be set.
                containerView.post {
                    try {
                        retJson.put(StringDecoder.decrypt(""), 9)
                        retJson.put(StringDecoder.decrypt(""), contentWidth)
                        val containerWidth = containerView.width
                        val containerHeight = containerView.height
                        // A zero height means no layout has happened yet, so reporting waits for a
                        // global layout event instead.
                        if (containerHeight <= 0) {
                            LogUtil.printError(StringDecoder.decrypt(""))
                            // Not laid out yet: report the size once a real layout happens
                            val onGlobalLayoutListener =
                                ViewTreeObserver.OnGlobalLayoutListener {
                                    val width = containerView.width
                                    val height = containerView.height
                                    // Layout passes that give 10 px or less are ignored, and the
                                    // listener stays registered until one gives more, then
                                    // unregisters itself through the view tag.
                                    if (height > 10) {
                                        try {
                                            retJson.put(StringDecoder.decrypt(""), width)
                                            retJson.put(StringDecoder.decrypt(""), height)
                                            LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt("") + width + StringDecoder.decrypt("") + height)
                                            jsCallback.callback(retJson)
                                        } catch (e3: JSONException) {
                                            e3.printStackTrace()
                                        }
                                        val tag = containerView.tag
                                        if (tag is ViewTreeObserver.OnGlobalLayoutListener) {
                                            containerView.viewTreeObserver.removeOnGlobalLayoutListener(tag)
                                            containerView.tag = null
                                        }
                                    }
                                }
                            // The view tag holds the active listener, so a second load replaces it
                            // rather than stacking listeners on the same view.
                            val tag = containerView.tag
                            if (tag is ViewTreeObserver.OnGlobalLayoutListener) {
                                containerView.viewTreeObserver.removeOnGlobalLayoutListener(tag)
                            }
                            containerView.tag = onGlobalLayoutListener
                            containerView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
                        } else {
                            retJson.put(StringDecoder.decrypt(""), containerWidth)
                            retJson.put(StringDecoder.decrypt(""), containerHeight)
                            LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt("") + containerWidth + StringDecoder.decrypt("") + containerHeight)
                            jsCallback.callback(retJson)
                        }
                    } catch (e3: JSONException) {
                    }
                }
            }

            // Sends 4, then builds a report using the source type or an empty string and notifies
            // onAdShow before onAdReport.
            override fun onAdShown() {
                try {
                    retJson.put(StringDecoder.decrypt(""), 4)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
                jsCallback.callback(retJson)
                val adInfo = adController.adInfo
                if (adInfo != null) {
                    adReport = AdReport.createFrom(adInfo, posId, tagId, adController.sourceInfo?.sourceType ?: "")
                    onAdShow(adInfo)
                    adReport?.let(::onAdReport)
                }
                LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt(""))
            }

            override fun onAdClicked() {
                LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt(""))
                onAdClick(adReport)
            }

            // Sends 2 and destroys and forgets the controller, so a later loadAd for this id
            // builds a fresh one.
            override fun onAdFailed(error: String?) {
                if (isDestroyed) return
                try {
                    retJson.put(StringDecoder.decrypt(""), 2)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
                jsCallback.callback(retJson)
                adController.destroy()
                adControllers.remove(posId)
                LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt("") + error)
            }

            // Removes the views and controller before telling the subclass the ad closed.
            override fun onAdClosed() {
                removeAd(posId)
                onAdClose()
                LogUtil.printError(StringDecoder.decrypt("") + posId + StringDecoder.decrypt(""))
            }

            override fun onAdError(error: AdError?) {
            }

            override fun onAdEvent(event: AdEvent?) {
            }

        })
        adController.load()
    }

    private fun showAdInternal(adOptions: JSONObject) {
        val tagId = adOptions.optString(StringDecoder.decrypt(""))
        LogUtil.printError(StringDecoder.decrypt("") + tagId)
        val adController = adControllers[tagId] ?: return
        // The ad is only shown after onAdLoaded has set the flag for this id.
        if (!loadedFlags[tagId]!!) return
        if (isDestroyed) return
        val containerView = adController.container?.containerView ?: return
        // Only ads whose source type is BANNER get a white background.
        if (adController.adInfo?.adSourceType == AdSourceType.BANNER) {
            containerView.setBackgroundColor(Color.WHITE)
        }
        val containerHeight = containerView.height
        val containerWidth = containerView.width
        val alignBottom = adOptions.optBoolean(StringDecoder.decrypt(""))
        // Bottom alignment example: with a 2000 px adsContainer, a 150 px container view and
        // wan_dp_2 resolving to 6 px, offsetY = 2000 - 150 - 6 = 1844; without alignment the view
        // sits at the top.
        val offsetY = if (adsContainer == null || !alignBottom) {
            0
        } else {
            adsContainer.height - containerHeight - (activity?.resources?.getDimensionPixelSize(R.dimen.wan_dp_2)
                ?: 0)
        }
        // A zero-duration animation moves the view immediately to x 0 and the computed y.
        containerView.animate()
            .setDuration(0)
            .x(0f)
            .y(offsetY.toFloat())
            .start()

        // Made visible only after the move, so the ad first appears in its final position.
        containerView.visibility = View.VISIBLE
    }
}
