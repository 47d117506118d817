/*
 * A self-inflating entry view that starts hidden and, when shown, pulses its ivOpen image by
 * scaling it between 1 and 1.08 in a loop. show builds and starts the animator once each time the
 * view goes from hidden to visible, and hide cancels and drops it. Attaching to or detaching from
 * a window resumes or stops that same animator.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.PermissionChecker
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutSpeedPassEnterUiBinding

class SpeedPassEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutSpeedPassEnterUiBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_speed_pass_enter_ui, this, true)
        binding = LayoutSpeedPassEnterUiBinding.bind(this)
        visibility = GONE
    }

    private var scaleAnim: ValueAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the stored animator when the view returns to a window; does nothing before the
        // first show or after hide.
        scaleAnim?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scaleAnim?.cancel()
    }

    fun hide() {
        scaleAnim?.cancel()
        scaleAnim = null
        this@SpeedPassEnterView.visibility = GONE
    }

    /**
     * Returns early when PermissionChecker.check is true, and also when the view is already
     * visible, so repeated calls never stack animators.
     */
    fun show() {
        if (PermissionChecker.check(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
        ) {
            return
        }
        if (this@SpeedPassEnterView.visibility == View.VISIBLE) {
            return
        }
        this@SpeedPassEnterView.visibility = View.VISIBLE
        // With REVERSE and INFINITE, each 500 ms leg goes from 1 to 1.08 or back, giving one full
        // pulse every second.
        val animator = ValueAnimator.ofFloat(1f, 1.08f)
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500
        animator.addUpdateListener {
            val scale = it.animatedValue as? Float ?: 1f
            binding.ivOpen.scaleX = scale
            binding.ivOpen.scaleY = scale
        }
        scaleAnim = animator
        animator.start()
    }
}
