/*
 * Drives a loading-progress value and reports each change through onProgressUpdate. onError
 * restarts at 0 with a short ramp to 15. onProgress then either takes over from that ramp or
 * nudges the value toward a cap of 60. onReady animates from the current value to 95 and calls
 * onLoadingEnd only if that run finishes without being cancelled. All of these share the progress
 * field and two nullable animators, and onStart cancels both animators.
 */
package com.biz.base.model

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator

class ProgressAnimator(
    onProgressUpdate: (progress: Float) -> Unit,
    onLoadingEnd: () -> Unit
) : LoadingCallback(onProgressUpdate, onLoadingEnd) {
    /**
     * This is the value last reported to the caller, written by both animators and by onProgress.
     */
    private var progress = 0.00f
    private var loadingAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    override fun onStart() {
        super.onStart()
        // Any run left from an earlier load is stopped here, and a cancelled progress run never
        // calls onLoadingEnd.
        loadingAnimator?.cancel()
        progressAnimator?.cancel()
    }

    override fun onReady(info: GameInfo) {
        loadingAnimator?.cancel()
        // A missing settings object counts as brightness 0, which gives the 1x multiplier.
        val brightness = info.settings?.brightness ?: 0
        // Lower progress gives a longer run, and higher brightness stretches it; progress 30 with
        // brightness 50 gives 5000 ms × 1.5 = 7500 ms. The first matching range wins, so progress
        // 20 takes 6500 ms.
        val t = when (progress) {
            in 0f..20f -> 6500L
            in 20f..60f -> 5000L
            in 60f..80f -> 3000L
            else -> 1000L
        }.toFloat() * when (brightness) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            else -> if (brightness > 100) 2f else 1f
        }
        val endProgress = 95f
        progressAnimator = ValueAnimator.ofFloat(progress, endProgress).apply {
            this.addUpdateListener {
                // If the animated value is not a Float, progress falls back to 0.
                progress = it.animatedValue as? Float ?: 0f
                onProgressUpdate(progress)
            }
            this.addListener(object : AnimatorListener {
                // a cancel also ends the animator: only a run to its end finishes loading
                private var cancelled = false
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    progressAnimator = null
                    if (!cancelled) onLoadingEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) {}

            })
            // This listener only clears the field on cancel; the first one also clears it when a
            // run ends.
            this.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {
                    progressAnimator = null
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.setDuration(t.toLong())
            start()
        }
    }

    override fun onError(info: GameInfo) {
        progress = 0f
        // A 500 ms ramp from 0 to 15; while loadingAnimator is non-null, onProgress treats the
        // load as being in this phase.
        loadingAnimator = ValueAnimator.ofFloat(0f, 15f).apply {
            this.addUpdateListener {
                progress = it.animatedValue as? Float ?: 0f
                onProgressUpdate(progress)
            }
            this.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    loadingAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {
                    loadingAnimator = null
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.setDuration(500)
            start()
        }
    }

    /**
     * The argument is used only during the onError ramp, and only once it reaches 15; otherwise
     * the stored value climbs on its own.
     */
    override fun onProgress(progress: Float) {
        if (loadingAnimator != null) {
            // Reports below 15 are ignored so the ramp keeps running. Cancelling it nulls
            // loadingAnimator through its cancel listener, so later calls take the else branch.
            if (progress >= 15) {
                loadingAnimator?.cancel()
                this.progress = progress
                onProgressUpdate(progress)
            }
        } else {
            // The step is 1 below 45, 0.05 from 45 up to 60, and 0 from 60 on; for example, 59.98
            // becomes 60.03 and is clamped to 60 below.
            this.progress += if (this.progress >= 60f) {
                0f
            } else if (this.progress >= 45f) {
                0.05f
            } else {
                1f
            }
            if (this.progress > 60f) {
                this.progress = 60f
            }
            onProgressUpdate(this.progress)
        }
    }
}
