/*
 * Completes the user-scene request. A successful result with a non-null JSONObject is stored
 * through AccountManager.saveConfigJson, and any other result is logged with str and errMsg. The
 * coroutine resumes with true in both cases, so the splash batch goes on.
 */
package com.daltatix.yhyyb.splash

import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.json.JSONObject

class UserSceneCallback(private val cont: Continuation<Boolean>) : ResultCallback<Any?> {

    override fun onResult(ok: Boolean, obj: Any?, str: String, errMsg: String) {
        onUserSceneResult(ok, obj as JSONObject?, str, errMsg)
    }

    fun onUserSceneResult(ok: Boolean, configJson: JSONObject?, str: String, errMsg: String) {
        if (ok && configJson != null) {
            AccountManager.getInstance().saveConfigJson(configJson)
        } else {
            Analytics.trackScreen(StringDecoder.decode("") + str + " " + errMsg)
        }
        cont.resume(true)
    }
}
