/*
 * Runs a corner action button that fans three sub buttons out along a quarter arc and slides
 * itself partly off screen while a drag moves. Clicks and the drag states given to setMenuState
 * lead to toggle, autoPutAway and delayRestore, which launch coroutines on a main-thread scope and
 * change the shared flags idle and expanded. toggleJob lets only one of toggle or autoPutAway
 * start at a time, and toggle restores a half-hidden button before it expands or collapses.
 * Expanding stacks the sub buttons on the action button's center with margins, then animates them
 * out to their arc points by translation.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

import com.biz.base.model.getPixelSize
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGuildsFloatingActionButtonBinding

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

class GuildsFloatingActionButton @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attributeSet, defStyle) {
    interface SubButtonCallback {
        fun onSubButton1Click()
        fun onSubButton2Click()
        fun onSubButton3Click()
    }

    var callback: SubButtonCallback? = null

    private val subItemSize: Int by lazy { getPixelSize(context, R.dimen.wan_dp_40) }

    private val binding: LayoutGuildsFloatingActionButtonBinding
    private val scope = MainScope()
    private val startAngle: Int
    private val endAngle: Int
    private val radius: Int
    private val subItems: List<SubItem>

    /**
     * True while the action button is fully shown; false once the half-hide animation has been
     * started.
     */
    private var idle = true
    /**
     * Set by toggle before its animation starts, and cleared by autoPutAway only after its
     * collapse has finished.
     */
    private var expanded = false
    /**
     * Last ViewDragHelper state seen; it starts at -1, so the first IDLE report still schedules a
     * restore.
     */
    private var state = -1

    /**
     * Non-null while a toggle or autoPutAway coroutine runs; both check it first and drop the
     * request, so two of them never run at once.
     */
    private var toggleJob: Job? = null
    private var restoreJob: Job? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_guilds_floating_action_button, this, true)
        binding = LayoutGuildsFloatingActionButtonBinding.bind(this)

        // Android arc angles start at 3 o'clock and grow clockwise, so 180 to 270 is the
        // upper-left quarter around the action button.
        startAngle = 180
        endAngle = 270
        radius = getPixelSize(context, R.dimen.wan_dp_96)

        subItems = listOf(
            SubItem(0, 0, binding.subActionButton1),
            SubItem(0, 0, binding.subActionButton2),
            SubItem(0, 0, binding.subActionButton3)
        )

        // The debouncer drops repeat taps within 800 ms of an accepted tap before toggle sees
        // them.
        ClickUtils.applySingleDebouncing(binding.actionButton, 800) { toggle() }
        // actionMenu is made visible when an expand starts and gone when a collapse ends, so a tap
        // on it closes an open menu.
        binding.actionMenu.setOnClickListener { toggle() }
        binding.subActionButton1.setOnClickListener { callback?.onSubButton1Click();toggle() }
        binding.subActionButton2.setOnClickListener { callback?.onSubButton2Click();toggle() }
        binding.subActionButton3.setOnClickListener { callback?.onSubButton3Click();toggle() }
    }

    @Suppress("unused")
    fun setMenuState(menuState: Int) {
        when (menuState) {
            ViewDragHelper.STATE_IDLE -> {
                if (state == ViewDragHelper.STATE_IDLE) return
                // 延时自动收回
                delayRestore()
            }
            ViewDragHelper.STATE_DRAGGING, ViewDragHelper.STATE_SETTLING -> {
                // 取消自动收回
                restoreJob?.cancel()
                restoreJob = null
                // 尝试自动收起
                if (state == ViewDragHelper.STATE_DRAGGING || state == ViewDragHelper.STATE_SETTLING) return
                autoPutAway()
            }
        }
        state = menuState
    }

    /**
     * If the button is half hidden, this first suspends until the restore animation ends, then
     * expands or collapses the sub buttons.
     */
    private fun toggle() {
        if (toggleJob != null) return
        toggleJob = scope.launch {
            if (!idle) {
                val restoreAnimator = createRestoreAnimator()
                suspendCoroutine<Boolean> { continuation ->
                    restoreAnimator.addListener(ToggleResumeListener(continuation))
                    restoreAnimator.start()
                }
                idle = true
            }
            val animatorSet = if (expanded) {
                createCollapseAnimator()
            } else {
                prepareExpandAnimator()
            }
            // expanded flips before the set runs, and the job completes right after start(), so
            // toggleJob is cleared while the sub buttons are still moving.
            expanded = !expanded
            animatorSet.start()
        }.apply {
            invokeOnCompletion { toggleJob = null }
        }
    }

    /**
     * Collapses an open menu and waits for that to end, then starts the half-hide; idle is cleared
     * at the start so later calls see the button as hidden.
     */
    private fun autoPutAway() {
        if (toggleJob != null) return
        toggleJob = scope.launch {
            if (expanded) {
                val collapseAnimator = createCollapseAnimator()
                suspendCoroutine<Boolean> { continuation ->
                    collapseAnimator.addListener(AutoPutAwayResumeListener(continuation))
                    collapseAnimator.start()
                }
                expanded = false
            }
            if (idle) {
                val halfHideAnimator = createHalfHideAnimator()
                idle = false
                halfHideAnimator.start()
            }
        }.apply {
            invokeOnCompletion { toggleJob = null }
        }
    }

    /**
     * Waits 2000 ms, then brings the button back unless a toggle or put-away is running or the
     * button is already fully shown.
     */
    private fun delayRestore() {
        restoreJob = scope.launch {
            delay(2000)
            if (toggleJob != null) return@launch
            if (idle) return@launch
            val restoreAnimator = createRestoreAnimator()
            idle = true
            restoreAnimator.start()
        }.apply {
            invokeOnCompletion { restoreJob = null }
        }
    }

    private fun createRestoreAnimator(): AnimatorSet {
        val translateStart = binding.actionButton.translationX
        val translateEnd = 0f

        val translateAnimator = ValueAnimator.ofFloat(translateStart, translateEnd).apply {
            addUpdateListener {
                binding.actionButton.translationX = it.animatedValue as? Float ?: translateEnd
            }
        }

        val alphaStart = binding.actionButton.alpha
        val alphaEnd = 1f

        val alphaAnimator = ValueAnimator.ofFloat(alphaStart, alphaEnd).apply {
            addUpdateListener {
                binding.actionButton.alpha = it.animatedValue as? Float ?: alphaStart
            }
        }

        return AnimatorSet().apply {
            duration = 500
            playTogether(translateAnimator, alphaAnimator)
        }
    }

    private fun createHalfHideAnimator(): AnimatorSet {
        val translateStart = binding.actionButton.translationX
        // The offset is the right gap plus a third of the button size that getActionViewCenter
        // uses; e.g. 264 px and 27 px give 264/3 + 27 = 115 px, putting a third of the button past
        // the right edge.
        val translateEnd =
            getPixelSize(context, R.dimen.wan_dp_88) / 3F + getPixelSize(context, R.dimen.wan_dp_9)

        val translateAnimator = ValueAnimator.ofFloat(translateStart, translateEnd).apply {
            addUpdateListener {
                binding.actionButton.translationX = it.animatedValue as? Float ?: translateStart
            }
        }

        val alphaStart = binding.actionButton.alpha
        val alphaEnd = 0.5f

        val alphaAnimator = ValueAnimator.ofFloat(alphaStart, alphaEnd).apply {
            addUpdateListener {
                binding.actionButton.alpha = it.animatedValue as? Float ?: alphaStart
            }
        }

        return AnimatorSet().apply {
            duration = 500
            playTogether(translateAnimator, alphaAnimator)
        }
    }

    private fun prepareExpandAnimator(): AnimatorSet {
        val center = placeSubItemsOnArc()
        subItems.forEach {
            (it.view.layoutParams as? LayoutParams)?.let { layoutParams ->
                val leftMargin = center.x - subItemSize / 2
                val topMargin = center.y - subItemSize / 2
                layoutParams.setMargins(leftMargin, topMargin, 0, 0)
            }
        }
        return buildExpandAnimator(center)
    }

    private fun createCollapseAnimator() = buildCollapseAnimator(getActionViewCenter())

    /**
     * Samples the arc around the action button's center at equal lengths and stores each sub
     * button's top-left there; it returns that center for the margins and animators.
     */
    private fun placeSubItemsOnArc(): Point {
        val center = getActionViewCenter()

        val rectF = RectF(
            (center.x - radius).toFloat(),
            (center.y - radius).toFloat(),
            (center.x + radius).toFloat(),
            (center.y + radius).toFloat()
        )

        val path = Path().apply {
            addArc(rectF, startAngle.toFloat(), (endAngle - startAngle).toFloat())
        }
        val pathMeasure = PathMeasure(path, false)
        // On a partial arc with several items, dividing by size - 1 puts items at both ends: 3
        // items land at 0, L/2 and L. A full circle divides by size, so the first and last items
        // do not overlap.
        val step = if (abs(endAngle - startAngle) >= 360 || subItems.size <= 1) {
            subItems.size
        } else {
            subItems.size - 1
        }
        for (index in 0..subItems.lastIndex) {
            val position = FloatArray(2)
            val distance = pathMeasure.length * index / step
            pathMeasure.getPosTan(distance, position, null)
            subItems[index].x = position[0].toInt() - subItemSize / 2
            subItems[index].y = position[1].toInt() - subItemSize / 2
        }
        return center
    }

    /**
     * Derived from the view's right and bottom edges with fixed margins and button size, so it
     * needs width and height from layout.
     */
    private fun getActionViewCenter() = Point(
        width - getPixelSize(context, R.dimen.wan_dp_9) - getPixelSize(
            context,
            R.dimen.wan_dp_88
        ) / 2,
        height - getPixelSize(context, R.dimen.wan_dp_11) - getPixelSize(
            context,
            R.dimen.wan_dp_88
        ) / 2
    )

    /**
     * Each sub button animates to the negated expand offset while spinning to -720 degrees and
     * shrinking and fading to zero; the menu layer goes GONE when the set ends.
     */
    private fun buildCollapseAnimator(center: Point): AnimatorSet {
        return AnimatorSet().apply {
            val animators = mutableListOf<Animator>()
            subItems.forEachIndexed { index, item ->
                val translationX = PropertyValuesHolder.ofFloat(
                    FrameLayout.TRANSLATION_X,
                    -(item.x - center.x + subItemSize / 2F)
                )
                val translationY = PropertyValuesHolder.ofFloat(
                    FrameLayout.TRANSLATION_Y,
                    -(item.y - center.y + subItemSize / 2F)
                )
                val rotation = PropertyValuesHolder.ofFloat(FrameLayout.ROTATION, -720F)
                val scaleX = PropertyValuesHolder.ofFloat(FrameLayout.SCALE_X, 0F)
                val scaleY = PropertyValuesHolder.ofFloat(FrameLayout.SCALE_Y, 0F)
                val alpha = PropertyValuesHolder.ofFloat(FrameLayout.ALPHA, 0F)
                animators += ObjectAnimator.ofPropertyValuesHolder(
                    item.view,
                    translationX,
                    translationY,
                    rotation,
                    scaleX,
                    scaleY,
                    alpha
                ).apply {
                    duration = 500
                    interpolator = AccelerateDecelerateInterpolator()
                    // Index 0 waits 60 ms and index 2 waits 20 ms, so the last sub button moves
                    // first.
                    startDelay = 20L * (subItems.size - index)
                }
            }
            playTogether(animators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationEnd(animator: Animator) {
                    binding.actionMenu.visibility = GONE
                }

                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
            })
        }
    }

    /**
     * Each sub button starts from zero scale and alpha at its stacked spot and animates out to its
     * arc point, rotating to 720 degrees.
     */
    private fun buildExpandAnimator(center: Point): AnimatorSet = AnimatorSet().apply {
        val animators = mutableListOf<Animator>()
        subItems.forEachIndexed { index, item ->
            with(item.view) {
                scaleX = 0F
                scaleY = 0F
                alpha = 0F
            }
            // item.x + size/2 is the arc point's x, so the translation is the arc point minus the
            // center: the 180-degree item moves (-radius, 0) and the 270-degree item (0, -radius).
            val translationX = PropertyValuesHolder.ofFloat(
                FrameLayout.TRANSLATION_X,
                (item.x - center.x + subItemSize / 2F)
            )
            val translationY = PropertyValuesHolder.ofFloat(
                FrameLayout.TRANSLATION_Y,
                (item.y - center.y + subItemSize / 2F)
            )
            val rotation = PropertyValuesHolder.ofFloat(FrameLayout.ROTATION, 720F)
            val scaleX = PropertyValuesHolder.ofFloat(FrameLayout.SCALE_X, 1F)
            val scaleY = PropertyValuesHolder.ofFloat(FrameLayout.SCALE_Y, 1F)
            val alpha = PropertyValuesHolder.ofFloat(FrameLayout.ALPHA, 1F)
            animators += ObjectAnimator.ofPropertyValuesHolder(
                item.view,
                translationX,
                translationY,
                rotation,
                scaleX,
                scaleY,
                alpha
            ).apply {
                duration = 500
                interpolator = OvershootInterpolator(0.9F)
                startDelay = 20L * (subItems.size - index)
            }
        }
        playTogether(animators)
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                binding.actionMenu.visibility = VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) = Unit
            override fun onAnimationCancel(animator: Animator) = Unit
            override fun onAnimationRepeat(animator: Animator) = Unit

        })
    }

    /**
     * x and y are the sub button's top-left on the arc; they stay 0 until placeSubItemsOnArc
     * writes them.
     */
    data class SubItem(var x: Int = 0, var y: Int = 0, val view: View)
}
