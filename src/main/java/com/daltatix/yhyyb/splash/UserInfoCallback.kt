/*
 * Completes the user-info request. The AppDetailInfo, which may be null, always goes to
 * AppLifecycleManager.onAccountChanged. A failure is logged with str and errMsg. The coroutine
 * resumes with the real ok flag, and the splash screen picks its route from that value.
 */
package com.daltatix.yhyyb.splash

import com.biz.base.model.Analytics
import com.biz.base.model.AppDetailInfo
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class UserInfoCallback(private val cont: Continuation<Boolean>) : ResultCallback<Any?> {
    override fun onResult(ok: Boolean, obj: Any?, str: String, errMsg: String) {
        onUserInfoResult(ok, obj as AppDetailInfo?, str, errMsg)
    }

    fun onUserInfoResult(ok: Boolean, info: AppDetailInfo?, str: String, errMsg: String) {
        AppLifecycleManager.getInstance().onAccountChanged(info)
        if (!ok) {
            Analytics.trackScreen(StringDecoder.decode("") + str + "" + errMsg)
        }
        cont.resume(ok)
    }
}
