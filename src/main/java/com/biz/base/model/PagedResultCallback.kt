package com.biz.base.model

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] with the page the request answered (null on failure). */
class PagedResultCallback<T>(private val continuation: Continuation<T?>) : ResultCallback<T> {
    override fun onResult(success: Boolean, data: T?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
