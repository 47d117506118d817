/*
 * Simulates loading progress from 0 to 95 through four animation stages that run one after
 * another, passing each value to onProgressUpdate. onReady picks a duration multiplier from the
 * game's brightness setting and starts the stages, and onStart cancels any stages already running.
 * Real progress passed to onProgress is ignored. onLoadingEnd fires only when the stages finish
 * without being cancelled.
 */
package com.biz.base.model

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * 进度动画控制类
 */
class ProgressAnimator2(
    onProgressUpdate: (Float) -> Unit,
    onLoadingEnd: () -> Unit
) : LoadingCallback(onProgressUpdate, onLoadingEnd) {

    /**
     * Holds the last started set so onStart can cancel it; it is null until onReady runs.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * 启动进度动画
     */
    private fun startProgressAnimation(multiplier: Float) {
        val animSet = AnimatorSet()

        // 0->50%: 2秒
        val anim1 = ValueAnimator.ofFloat(0f, 50f).apply {
            // Each stage's duration scales by the multiplier, e.g. 2000 ms × 1.5 = 3000 ms.
            duration = (2000 * multiplier).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            // A non-Float animated value falls back to this stage's start value.
            addUpdateListener { animation ->
                onProgressUpdate((animation.animatedValue as? Float) ?: 0f)
            }
        }

        // 50->75%: 3秒
        val anim2 = ValueAnimator.ofFloat(50f, 75f).apply {
            duration = (3000 * multiplier).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                onProgressUpdate((animation.animatedValue as? Float) ?: 50f)
            }
        }

        // 75->90%: 1秒
        val anim3 = ValueAnimator.ofFloat(75f, 90f).apply {
            duration = (1000 * multiplier).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                onProgressUpdate((animation.animatedValue as? Float) ?: 75f)
            }
        }

        // 90->95%: 0.5秒
        val anim4 = ValueAnimator.ofFloat(90f, 95f).apply {
            duration = (500 * multiplier).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                onProgressUpdate((animation.animatedValue as? Float) ?: 90f)
            }
        }

        // The stages play back to back, 6.5 s in total at multiplier 1.0 and 13 s at 2.0.
        animSet.playSequentially(anim1, anim2, anim3, anim4)
        animSet.addListener(object : android.animation.Animator.AnimatorListener {
            // 取消也会触发结束回调，被取消时不算加载结束
            private var cancelled = false
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // 动画结束，进度条停留在95%
                if (!cancelled) onLoadingEnd()
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {
                cancelled = true
            }
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })

        animSet.start()
        animatorSet = animSet
    }

    override fun onStart() {
        super.onStart()
        // Cancelling stops an earlier run before its end callback can report that loading has
        // finished.
        animatorSet?.cancel()
    }

    override fun onProgress(progress: Float) {
        // 不处理
    }

    override fun onReady(gameInfo: GameInfo) {
        val brightness = gameInfo.settings?.brightness ?: 0
        // Higher brightness slows the animation. For example, brightness 50 gives 1.5, so the
        // first stage lasts 3000 ms, while 0 or a missing setting gives 1.0.
        val multiplier = when {
            brightness <= 0 -> 1.0f
            brightness in 1..20 -> 1.0f
            brightness in 21..40 -> 1.25f
            brightness in 41..60 -> 1.5f
            brightness in 61..80 -> 1.75f
            brightness in 81..100 -> 1.9f
            brightness > 100 -> 2.0f
            else -> 1.0f
        }
        startProgressAnimation(multiplier)
    }

    /**
     * An error leaves any running animation untouched.
     */
    override fun onError(gameInfo: GameInfo) {}

    

}
