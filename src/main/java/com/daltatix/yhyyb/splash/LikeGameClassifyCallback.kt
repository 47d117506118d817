/*
 * Completes the classify-config request for the splash flow. A successful result with a non-null
 * config and a non-empty classifyList goes to AppLifecycleManager.setUserInfo. Any other result
 * logs errMsg as a screen event.
 */
package com.daltatix.yhyyb.splash

import com.biz.base.model.Analytics
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.ClassifyConfig2
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LikeGameClassifyCallback(private val cont: Continuation<Boolean>) : ResultCallback<Any?> {
    override fun onResult(ok: Boolean, obj: Any?, str: String, errMsg: String) {
        onLikeGameClassifyResult(ok, obj as ClassifyConfig2?, str, errMsg)
    }

    fun onLikeGameClassifyResult(ok: Boolean, config: ClassifyConfig2?, str: String, errMsg: String) {
        if (ok && config != null && config.classifyList.isNotEmpty()) {
            AppLifecycleManager.getInstance().setUserInfo(config)
        } else {
            Analytics.trackScreen(StringDecoder.decode("") + errMsg)
        }
        // The coroutine resumes with true even on failure, so the splash batch never waits on this
        // request. Each instance must be resumed only once.
        cont.resume(true)
    }
}
