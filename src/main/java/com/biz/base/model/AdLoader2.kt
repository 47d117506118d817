/*
 * Loads an ad for a position id, shows it as soon as it has loaded, and reports each stage to an
 * AdCallback as a formatted string. An AdContainer carries the callback's extras with auto-load
 * on, and an AdController wraps it together with the request and a listener. The listener is
 * attached before load() is called. The listener keeps the show info captured in onAdShow so that
 * onAdClosed can send it as JSON, along with whether the reward was granted. Status events and
 * failures are reported at once, and a failure always uses code -1.
 */
package com.biz.base.model

import android.app.Activity
import com.blankj.utilcode.util.StringUtils
import org.json.JSONObject
import java.util.Locale

object AdLoader2 {

    @JvmField
    val ENTRY_EVENT = StringDecoder.decrypt("")
    @JvmField
    val RESULT_EVENT = StringDecoder.decrypt("")

    /**
     * 加载广告，加载完成后展示，并通过回调返回广告结果
     */
    fun load(
        activity: Activity, positionId: String, tag: String, interactionListener: AdCallback
    ) {
        val adContainer = AdContainer()
        val extras = interactionListener.getExtras()
        // Null extras skip setExtras entirely.
        if (extras != null) {
            adContainer.setExtras(extras)
        }
        adContainer.setAutoLoad(true)

        val adController = AdController(activity, AdRequest(positionId), adContainer)
        adController.setListener(object : AdListenerAdapter() {
            var adInfo: AdShowInfo? = null

            // Shows right away with the same activity that was passed to load.
            override fun onAdLoaded() {
                super.onAdLoaded()
                adController.show(activity)
            }

            override fun onAdStatus(adEvent: AdEvent) {
                super.onAdStatus(adEvent)
                // Position id, tag, event code and message are filled into a decoded format string
                // in that order.
                val msg = String.format(
                    Locale.getDefault(), StringDecoder.decrypt(""), positionId, tag, adEvent.code, adEvent.message
                )
                interactionListener.onResult(msg)
            }

            override fun onAdShow() {
                super.onAdShow()
                val currentSource = adController.getCurrentSource()
                // Falls back to "" when there is no current source, and null2Length0 also turns a
                // null source type into "".
                val sourceType =
                    if (currentSource == null) "" else StringUtils.null2Length0(
                        currentSource.getSourceType()
                    )
                // adInfo stays null when the controller has no ad info, which later makes
                // onAdClosed send nothing.
                if (adController.getAdInfo() != null) {
                    this.adInfo = AdShowInfo.create(adController.getAdInfo(), positionId, tag, sourceType)
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                try {
                    // A close with no recorded show produces no result.
                    if (adInfo == null) {
                        return
                    }

                    val realInfo = adController.getAdInfo()
                    var finished = false
                    // finished stays false when the controller no longer has ad info.
                    if (realInfo != null) {
                        finished = realInfo.isRewarded()
                    }

                    val msg = JSONObject()
                    msg.put(StringDecoder.decrypt(""), adInfo!!.adSourceType)
                    msg.put(StringDecoder.decrypt(""), adInfo!!.ecpm)
                    msg.put(StringDecoder.decrypt(""), adInfo!!.positionId)
                    msg.put(StringDecoder.decrypt(""), adInfo!!.sessionId)
                    msg.put(StringDecoder.decrypt(""), adInfo!!.sourceId)
                    msg.put(StringDecoder.decrypt(""), adInfo!!.adCodeId)
                    msg.put(StringDecoder.decrypt(""), finished)

                    val jump = String.format(
                        Locale.getDefault(), StringDecoder.decrypt(""), positionId, tag, msg.toString()
                    )
                    interactionListener.onResult(jump)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAdFailed(errorMsg: String) {
                super.onAdFailed(errorMsg)
                val msg = String.format(
                    Locale.getDefault(), StringDecoder.decrypt(""), positionId, tag, -1, errorMsg
                )
                interactionListener.onResult(msg)
            }
        })

        adController.load()
    }

    /**
     * Supplies optional extras before loading and receives every result string.
     */
    interface AdCallback {
        fun onResult(string: String)

        fun getExtras(): JSONObject?
    }
}
