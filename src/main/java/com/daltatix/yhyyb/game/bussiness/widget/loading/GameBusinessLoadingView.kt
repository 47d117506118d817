/*
 * Drives a game loading screen. showAndLoading starts a looping text animation; onRunningGame
 * starts a four-stage progress animation, with its speed taken from the game's settings, and fills
 * in the icon and name; hide makes the view GONE and cancels both animators. The two animators
 * share the tips field: the progress set replaces it when it ends, and the text loop reads it on
 * every frame.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.biz.base.model.GameInfo
import com.biz.base.model.StringDecoder
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingBinding
import java.util.Collections

/**
 * 游戏容器加载loading
 */
class GameBusinessLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GameContainerLoadingView(context, attrs) {

    private val binding: WanGameBusinessLayoutLoadingBinding
    private var loadingAnimatorSet: AnimatorSet? = null
    private var tipsAnimator: ValueAnimator? = null
    /**
     * Base text for the loading label, read by the text loop each frame and replaced when the
     * progress set ends.
     */
    private var tips: String = StringDecoder.decrypt("")

    init {
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // bind find them on this view.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_loading, this)
        binding = WanGameBusinessLayoutLoadingBinding.bind(this)
    }

    /**
     * Plays the bar from 0 to 95 in four back-to-back stages whose base durations (2000, 3000,
     * 1000 and 500 ms, 6500 ms in all) are scaled by multiple, so with 1.5 they run 9750 ms.
     */
    private fun loadingAnimatorSet(multiple: Float) {
        val proBar = binding.progressBar
        val animatorSet = AnimatorSet()
        val progress0 = ObjectAnimator.ofFloat(proBar, StringDecoder.decrypt(""), 0f, 50f).apply {
            duration = ( 2000 * multiple).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val progress50 = ObjectAnimator.ofFloat(proBar, StringDecoder.decrypt(""), 50f, 75f).apply {
            interpolator = LinearInterpolator()
            duration = ( 3000 * multiple).toLong()
        }
        val progress75 = ObjectAnimator.ofFloat(proBar, StringDecoder.decrypt(""), 75f, 90f).apply {
            interpolator = LinearInterpolator()
            duration = (1000 * multiple).toLong()
        }
        val progress90 = ObjectAnimator.ofFloat(proBar, StringDecoder.decrypt(""), 90f, 95f).apply {
            interpolator = LinearInterpolator()
            duration = (500 * multiple).toLong()
        }
        animatorSet.playSequentially(progress0, progress50, progress75, progress90)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}

            // An AnimatorSet cancelled while running also reports end, so hide() replaces tips as
            // well.
            override fun onAnimationEnd(p0: Animator) {
                tips = StringDecoder.decrypt("")
            }

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationStart(p0: Animator) {}
        })
        animatorSet.start()
        loadingAnimatorSet = animatorSet
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Counts an int from 0 to 4 every 1500 ms, forever, and shows tips followed by that many
        // copies of the decoded suffix.
        tipsAnimator = ValueAnimator.ofInt(0, 4).apply {
            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                // Falls back to four copies if the animated value is not an Int.
                val count = (it.animatedValue as? Int) ?: 4
                val suffix = StringDecoder.decrypt("")
                val suffixList = Collections.nCopies(count, suffix)
                val tips = tips + suffixList.joinToString("")
                binding.tvLoading.text = tips
            }
            start()
        }
    }

    override fun hide() {
        visibility = View.GONE
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    override fun onRunningGame(info: GameInfo) {
        // The map holds at most one entry: brightness 21–40 gives 1.25, 41–60 gives 1.5, 61–80
        // gives 1.75, 81–100 gives 1.9 and above 100 gives 2. At 20 or below, or with null
        // settings, the map stays empty and firstOrNull falls back to 1.
        val multiple = mutableMapOf<Int, Float>().apply {
            val v = info.settings?.brightness ?: 0

            if (v in 21..40) {
                this[v] = 1.25f
            } else if (v in 41..60) {
                this[v] = 1.5f
            } else if (v in 61..80) {
                this[v] = 1.75f
            } else if (v in 81..100) {
                this[v] = 1.9f
            } else {
                if (v > 100) {
                    this[v] = 2f
                }
            }
        }.values.firstOrNull() ?: 1f
        //加载进度动画
        loadingAnimatorSet(multiple)

        val config = info.settings
        // The icon comes from themeName and the name label from bgColor, each defaulting to an
        // empty string when settings or the field is null.
        Glide.with(context).load(config?.themeName ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = config?.bgColor ?: ""
    }

    override fun showAndLoading() {
        //tips动画
        tipsAnimatorSet()
    }
}
