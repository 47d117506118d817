/*
 * Resumes a suspended coroutine with true when the animation it listens to ends, letting toggle
 * wait for a restore animation before expanding or collapsing.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.animation.Animator
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ToggleResumeListener(private val continuation: Continuation<Boolean>) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) = Unit
    override fun onAnimationEnd(animator: Animator) = continuation.resume(true)
    override fun onAnimationCancel(animator: Animator) = Unit
    override fun onAnimationRepeat(animator: Animator) = Unit
}
