/*
 * Warms caches ahead of use. Glide preloads every poster URL from the lifecycle manager's game
 * list with all disk caching enabled. A GlobalScope coroutine then fetches three Lottie animations
 * one after another. Each animation result is logged on success, or sent to analytics with the
 * exception message on failure. The tag fields are decoded once, when the object is first
 * initialised.
 */
package com.daltatix.yhyyb.utils

import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 资源预加载管理器
 */
object ResourcePreloadManager {
    @JvmField
    val tagPrimary = StringDecoder.xor("")

    @JvmField
    val tagSecondary = StringDecoder.xor("")

    @JvmField
    val tagTertiary = StringDecoder.xor("")

    fun preloadRecommendPosters() {
        // A missing callback or game list yields an empty list, so no posters load, but the
        // animation loads still run.
        AppLifecycleManager.getInstance().callback?.gameList.orEmpty().forEach {
            Glide.with(AppContext.getApplication())
                .load(it.pictureUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
        // fromUrlSync blocks, so the loads run in a coroutine instead of on the caller's thread;
        // they run in sequence, so a slow first animation delays the other two.
        GlobalScope.launch {
            val application = AppContext.getApplication()

            val primaryAnimUrl = StringDecoder.xor("")
            // A result with neither a value nor an exception is not reported at all.
            LottieCompositionFactory.fromUrlSync(application, primaryAnimUrl).let {
                if (it.value != null) {
                    Logger.log(StringDecoder.xor(""), StringDecoder.xor(""))
                } else if (it.exception != null) {
                    Analytics.trackScreen(StringDecoder.xor("") + it.exception?.message)
                }
            }

            val secondaryAnimUrl = StringDecoder.xor("")
            LottieCompositionFactory.fromUrlSync(application, secondaryAnimUrl).let {
                if (it.value != null) {
                    Logger.log(StringDecoder.xor(""), StringDecoder.xor(""))
                } else if (it.exception != null) {
                    Analytics.trackScreen(StringDecoder.xor("") + it.exception?.message)
                }
            }

            val tertiaryAnimUrl = StringDecoder.xor("")
            LottieCompositionFactory.fromUrlSync(application, tertiaryAnimUrl).let {
                if (it.value != null) {
                    Logger.log(StringDecoder.xor(""), StringDecoder.xor(""))
                } else if (it.exception != null) {
                    Analytics.trackScreen(StringDecoder.xor("") + it.exception?.message)
                }
            }
        }
    }
}
