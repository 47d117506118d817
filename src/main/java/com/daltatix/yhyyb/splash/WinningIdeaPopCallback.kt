/*
 * Completes the game-section request. A successful result with a non-null GameSection goes to
 * AppLifecycleManager.setCallback, and otherwise errMsg is logged as a screen event. The waiting
 * coroutine always resumes with true, so a failure never stops the splash flow.
 */
package com.daltatix.yhyyb.splash

import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.Analytics
import com.biz.base.model.GameSection
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class WinningIdeaPopCallback(private val cont: Continuation<Boolean>) : ResultCallback<Any?> {
    override fun onResult(ok: Boolean, obj: Any?, str: String, errMsg: String) {
        onWinningIdeaPopResult(ok, obj as GameSection?, str, errMsg)
    }

    fun onWinningIdeaPopResult(ok: Boolean, section: GameSection?, str: String, errMsg: String) {
        if (ok && section != null) {
            AppLifecycleManager.getInstance().setCallback(section)
        } else {
            Analytics.trackScreen(StringDecoder.decode("") + errMsg)
        }
        cont.resume(true)
    }
}
