/*
 * Turns a Glide bitmap load into a single continuation result: a ready resource resumes the
 * coroutine with the bitmap, and a failure or cleared load resumes it with null.
 */
package com.biz.base.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GlideBitmapTarget(private val continuation: Continuation<Bitmap?>) : CustomTarget<Bitmap>() {
    /**
     * Guards against a second resume, which would throw. For example, if onLoadCleared fires after
     * a failure, it adds nothing.
     */
    private var resumed = false

    private fun resumeOnce(result: Bitmap?) {
        if (!resumed) {
            resumed = true
            continuation.resume(result)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        resumeOnce(null)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        resumeOnce(null)
    }

    override fun onResourceReady(
        resource: Bitmap, transition: Transition<in Bitmap>?
    ) {
        resumeOnce(resource)
    }
}
