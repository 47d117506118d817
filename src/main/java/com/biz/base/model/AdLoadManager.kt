/*
 * Manages one rewarded ad per ad-unit string. load builds a RewardAd carrying user and product
 * extras, stores it and starts it, while an anonymous AdListener updates the shared per-unit maps
 * as SDK events arrive. Before requesting, load checks isLoaded and isAdReady: a unit with a
 * request in flight is skipped, and an already-ready unit answers at once with its cached reward.
 * Every event is logged and forwarded to the listener set through setListener, and a stored result
 * callback fires once and is then removed.
 */
package com.biz.base.model

import android.app.Activity
import org.json.JSONObject

class AdLoadManager {
    /**
     * Log tag taken from the simple class name.
     */
    private val tag: String = AdLoadManager::class.java.simpleName
    private val ads: MutableMap<String, RewardAd?> = mutableMapOf()
    /**
     * Set true only by onAdLoaded and false on unavailable, stopped or failed; isAdReady reads it
     * as the flag for a successfully loaded ad.
     */
    private val loading: MutableMap<String, Boolean?> = mutableMapOf()
    /**
     * Set true when load starts a request and false when it ends as loaded, unavailable, stopped
     * or failed; isLoaded reads it so load skips a unit with a request in flight.
     */
    private val loaded: MutableMap<String, Boolean?> = mutableMapOf()
    /**
     * Reward amount stored by onAdLoaded and replayed when an already-ready unit is loaded again.
     */
    private val rewards: MutableMap<String, Int> = mutableMapOf()
    private val listeners: MutableMap<String, AdListener?> = mutableMapOf()
    /**
     * At most one pending result callback per unit: a later load with a callback replaces it, and
     * a load with null keeps the old one.
     */
    private val callbacks: MutableMap<String, AdCodeCallback?> = mutableMapOf()

    fun setListener(adUnit: String, listener: AdListener) {
        listeners[adUnit] = listener
    }

    /**
     * Destroys each stored ad and clears ads, success flags and listeners; the in-flight flags,
     * rewards and pending callbacks are not cleared here.
     */
    fun destroy() {
        for (adUnit in ads.keys) {
            ads[adUnit]?.destroy()
        }
        ads.clear()
        loading.clear()
        listeners.clear()
    }

    fun getAd(adUnit: String): RewardAd? {
        return ads[adUnit]
    }

    fun isAdReady(adUnit: String): Boolean {
        val ad = ads[adUnit]
        val ready = ad != null && ad.isReady
        // A missing ad, or one the SDK reports as not ready, loses its entry and success flag, so
        // the next load builds a fresh ad.
        if (!ready) {
            loading.remove(adUnit)
            ads.remove(adUnit)
            return false
        }
        // A ready ad counts only after onAdLoaded has set its flag to true.
        return loading.containsKey(adUnit) && (loading[adUnit] == true)
    }

    fun isLoaded(adUnit: String): Boolean {
        return loaded.containsKey(adUnit) && (loaded[adUnit] == true)
    }

    /**
     * 加载广告
     *
     * @param adUnit      广告代码位
     * @param activity    Activity上下文
     * @param userId      用户id
     * @param productType 产品类型
     * @param callback    加载结果回调
     */
    @JvmOverloads
    fun load(adUnit: String, activity: Activity, userId: String, productType: String, callback: AdCodeCallback? = null) {
        if (isLoaded(adUnit)) return        // 当前这个广告正在请求过程中，不能重复请求
        // Already loaded: the listener and callback get the cached reward and no new request is
        // made.
        if (isAdReady(adUnit)) {
            listeners[adUnit]?.onAdLoaded()
            val reward = rewards[adUnit]
            callback?.onResult(reward)
            return
        }

        // 重置
        loading.remove(adUnit)
        rewards.remove(adUnit)
        if (null != callback) {
            callbacks[adUnit] = callback
        }

        // 创建新广告
        val adRequest = AdRequest().apply {
            setExtras(JSONObject().apply {
                put(StringDecoder.decrypt(""), userId)
                put(StringDecoder.decrypt(""), productType)
            })
            setAutoPlay(true)
        }
        val adListener = object : AdListener {
            override fun onAdLoaded() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                loaded[adUnit] = false
                loading[adUnit] = true

                // 获取奖励
                listeners[adUnit]?.onAdLoaded()

                // The map already holds this new RewardAd, because it is stored before load() is
                // called.
                val rewardAd = getAd(adUnit)
                val rewardInfo = rewardAd?.rewardInfo
                // A missing reward info or amount yields 0; an amount of 5 yields 5.
                val reward = rewardInfo?.amount?.toInt() ?: 0

                rewards[adUnit] = reward

                val adCodeCallback: AdCodeCallback? = callbacks[adUnit]
                adCodeCallback?.onResult(reward)
                // Removing the callback after calling it makes it one-shot.
                callbacks.remove(adUnit)
            }

            override fun onAdUnavailable() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                loaded[adUnit] = false
                loading[adUnit] = false
                listeners[adUnit]?.onAdUnavailable()

                // Unavailability reports null instead of a reward.
                callbacks[adUnit]?.onResult(null)
                callbacks.remove(adUnit)
            }

            override fun onAdStopped() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                // Clears both flags but, unlike failure, leaves any pending callback stored.
                loaded[adUnit] = false
                loading[adUnit] = false

                listeners[adUnit]?.onAdStopped()
            }

            override fun onAdClicked() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onAdClicked()
            }

            override fun onAdClosed() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onAdClosed()
            }

            override fun onAdFailed(error: String?) {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                loaded[adUnit] = false
                loading[adUnit] = false
                listeners[adUnit]?.onAdFailed(error)

                callbacks[adUnit]?.onResult(null)
                callbacks.remove(adUnit)
            }

            // These two events are neither logged nor forwarded.
            override fun onAdError(error: AdError?) {}
            override fun onAdEvent(event: AdEvent?) {}
            override fun onAdStarted() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onAdStarted()
            }

            override fun onAdOpened() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onAdOpened()
            }

            override fun onAdCompleted() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onAdCompleted()
            }

            override fun onSkippedVideo() {
                EventLogger.instance.infoTagged(tag, adUnit + StringDecoder.decrypt(""))
                listeners[adUnit]?.onSkippedVideo()
            }
        }
        val rewardAd = RewardAd(activity, AdUnitId(adUnit), adRequest, adListener)
        // The ad and its in-flight flag are stored before load() is called, so any listener event
        // finds the ad in the map and can clear the flag.
        ads[adUnit] = rewardAd
		loaded[adUnit] = true
        rewardAd.load()

        EventLogger.instance.infoTagged(tag, StringDecoder.decrypt("") + adUnit)
    }

    fun removeListener(adUnitId: String) {
        listeners.remove(adUnitId)
    }
}
