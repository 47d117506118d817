/*
 * Turns a callback-style guild join request into a suspended coroutine. It resumes with the
 * returned AuditConfig on success, and otherwise logs the message and resumes with an exception.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.biz.base.model.AuditConfig
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GuildJoinCallback(private val continuation: Continuation<AuditConfig>) : ResultCallback<AuditConfig> {

    override fun onResult(
        success: Boolean,
        data: AuditConfig?,
        code: String?,
        message: String?
    ) {
        // A success flag with null data also counts as failure, so the caller's catch block gets
        // an IllegalStateException that carries the server message.
        if (success && data != null) {
            continuation.resume(data)
        } else {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message)
            continuation.resumeWithException(IllegalStateException(message))
        }
    }
}
