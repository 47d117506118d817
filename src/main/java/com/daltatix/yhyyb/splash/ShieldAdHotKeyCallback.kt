/*
 * Ignores every result field and resumes the waiting coroutine with true, so it only signals that
 * the request finished.
 */
package com.daltatix.yhyyb.splash

import com.biz.base.model.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ShieldAdHotKeyCallback(private val cont: Continuation<Boolean>) : ResultCallback<Any?> {

    override fun onResult(ok: Boolean, obj: Any?, str: String, errMsg: String) {
        cont.resume(true)
    }
}
