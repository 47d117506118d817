/*
 * Loads a one-shot video ad for an Activity and reports the outcome through ResultCallback as a
 * single formatted string. Each call builds a new OnceVideoAdSupport subclass that captures
 * domain, scene, the activity and the callback, then starts it with loadAd. Readiness is only
 * logged; the ad is shown from onAdRevenue. The close, failure, timeout and error hooks each
 * format a result with domain and scene and pass it to the callback, and every step is logged
 * through Analytics. showVideoAdWithLoading adds a loading dialog that opens before loading and is
 * hidden by the revenue, failure, timeout or error hook.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Context
import com.daltatix.yhyyb.web.OnceVideoAdSupport
import java.util.Locale
import org.json.JSONObject

class VideoAdLauncher {
    fun showVideoAd(
        context: Context,
        scene: String,
        domain: String,
        callback: ResultCallback
    ) {
        // A non-Activity context ends the call here: nothing is loaded and the callback is never
        // invoked.
        val activity = (context as? Activity) ?: return
        
        // A new anonymous subclass is made for each call, so separate requests never share their
        // captured domain, scene or callback.
        val videoAd = object : OnceVideoAdSupport(10000L) {
            
            // Only logs readiness; the ad is not displayed until onAdRevenue.
            override fun onAdReady(adInfo: AdReport) {
                super.onAdReady(adInfo)
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
            }

            // The ad is shown here, after the super call and the analytics event, using the same
            // activity and domain that were used for loading.
            override fun onAdRevenue(adInfo: String, adType: Int, ecpm: Double) {
                super.onAdRevenue(adInfo, adType, ecpm)
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
                showAd(activity, domain) 
            }

            // With a report, six of its fields go into a JSON object, and its text becomes the
            // third format argument. If building or formatting throws, the exception is swallowed
            // and the callback is not invoked for this close. Without a report, the formatter gets
            // -1 and a second decoded string instead of the JSON. The analytics line runs in both
            // cases and appends the report, which prints as null when it is absent.
            override fun onAdClosed2(adInfo: AdReport?, type: Boolean) {
                if (adInfo != null) {
                    try {
                        val json = JSONObject()
                        json.put(StringDecoder.decrypt(""), adInfo.adSourceType)
                        json.put(StringDecoder.decrypt(""), adInfo.ecpm)
                        json.put(StringDecoder.decrypt(""), adInfo.positionId)
                        json.put(StringDecoder.decrypt(""), adInfo.sessionId)
                        json.put(StringDecoder.decrypt(""), adInfo.sourceId)
                        json.put(StringDecoder.decrypt(""), adInfo.adCodeId)
                        
                        val resultStr = String.format(
                            Locale.getDefault(),
                            StringDecoder.decrypt(""),
                            domain, scene, json.toString()
                        )
                        callback.callback(resultStr)
                    } catch (e: Exception) {
                        // ignore
                    }
                } else {
                     val resultStr = String.format(
                        Locale.getDefault(),
                        StringDecoder.decrypt(""),
                        domain, scene, -1, StringDecoder.decrypt("")
                     )
                     callback.callback(resultStr)
                }
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + adInfo)
            }

            // Unlike the other hooks, this one does not call super. A null reason becomes an empty
            // string in both the log and the formatted result.
            override fun onAdFailed2(reason: String?) {
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + (reason ?: ""))
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, -1, reason ?: ""
                )
                callback.callback(err)
            }

            // Reports the timeout with -1 as the code argument, in the same argument layout as
            // onAdFailed2.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, -1, StringDecoder.decrypt("")
                )
                callback.callback(err)
            }

            // A null error gives the formatter code -1 and an empty message. The analytics string
            // is built by plain concatenation, so it contains the text null for each missing part.
            override fun onAdError(loader: RewardInfo?, error: AdEvent?) {
                super.onAdError(loader, error)
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + error?.code + " " + error?.message)
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, error?.code ?: -1, error?.message ?: ""
                )
                callback.callback(err)
            }
        }

        // Loading starts only after every hook is defined; results arrive later through those
        // hooks.
        videoAd.loadAd(activity, domain)
    }

    // Like showVideoAd, but shows the loading dialog while the ad is pending
    fun showVideoAdWithLoading(
        context: Context,
        scene: String,
        domain: String,
        callback: ResultCallback
    ) {
        // Same early exit as in showVideoAd: no dialog is shown and the callback is never called.
        val activity = (context as? Activity) ?: return
        
        val videoAd = object : OnceVideoAdSupport(10000L) {
            
            override fun onAdReady(adInfo: AdReport) {
                super.onAdReady(adInfo)
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
            }

            override fun onAdRevenue(adInfo: String, adType: Int, ecpm: Double) {
                super.onAdRevenue(adInfo, adType, ecpm)
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
                // The dialog is closed here, just before the ad is shown, so onAdClosed2 does not
                // need to hide it again.
                LoadingDialogManager.hideUserLoadingDialog()
                showAd(activity, domain)
            }

            override fun onAdClosed2(adInfo: AdReport?, type: Boolean) {
                if (adInfo != null) {
                    try {
                        val json = JSONObject()
                        json.put(StringDecoder.decrypt(""), adInfo.adSourceType)
                        json.put(StringDecoder.decrypt(""), adInfo.ecpm)
                        json.put(StringDecoder.decrypt(""), adInfo.positionId)
                        json.put(StringDecoder.decrypt(""), adInfo.sessionId)
                        json.put(StringDecoder.decrypt(""), adInfo.sourceId)
                        json.put(StringDecoder.decrypt(""), adInfo.adCodeId)
                        // The close type is added as a seventh field, which showVideoAd leaves
                        // out.
                        json.put(StringDecoder.decrypt(""), type)

                        val resultStr = String.format(
                            Locale.getDefault(),
                            StringDecoder.decrypt(""),
                            domain, scene, json.toString()
                        )
                        callback.callback(resultStr)
                    } catch (e: Exception) {
                         // ignore
                    }
                } else {
                     val resultStr = String.format(
                        Locale.getDefault(),
                        StringDecoder.decrypt(""),
                        domain, scene, -1, StringDecoder.decrypt("")
                     )
                     callback.callback(resultStr)
                }
                // Unlike in showVideoAd, this log also carries the close type after the report.
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + adInfo + " " + type)
            }

            override fun onAdFailed2(reason: String?) {
                // Hides the dialog first, so it is already gone before formatting or the callback
                // runs.
                LoadingDialogManager.hideUserLoadingDialog()
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + (reason ?: ""))
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, -1, reason ?: ""
                )
                callback.callback(err)
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                // Hidden after the super call and before logging, which closes the dialog on the
                // timeout path.
                LoadingDialogManager.hideUserLoadingDialog()
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt(""))
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, -1, StringDecoder.decrypt("")
                )
                callback.callback(err)
            }

            override fun onAdError(loader: RewardInfo?, error: AdEvent?) {
                super.onAdError(loader, error)
                // Hidden after the super call, so the dialog also closes when the load ends in an
                // error.
                LoadingDialogManager.hideUserLoadingDialog()
                Analytics.trackScreen(StringDecoder.decrypt("") + domain + " " + scene + StringDecoder.decrypt("") + error?.code + " " + error?.message)
                val err = String.format(
                    Locale.getDefault(),
                    StringDecoder.decrypt(""),
                    domain, scene, error?.code ?: -1, error?.message ?: ""
                )
                callback.callback(err)
            }
        }

        // The dialog is shown before loadAd, so it is already up by the time any hook tries to
        // hide it.
        LoadingDialogManager.showUserLoadingDialog()
        videoAd.loadAd(activity, domain)
    }

    /**
     * Single-method interface; each outcome arrives as one formatted string, not as typed fields.
     */
    interface ResultCallback {
        fun callback(data: String)
    }

    companion object {
        @JvmField
        val pt0 = StringDecoder.decrypt("")
        @JvmField
        val pt1 = StringDecoder.decrypt("")
        @JvmField
        val pt2 = StringDecoder.decrypt("")
        @JvmField
        val pt3 = StringDecoder.decrypt("")
    }
}
