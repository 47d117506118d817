package com.biz.base.model

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * 广播发送器
 */
object BroadcastSender {

    private fun buildIntent(category: String): Intent {
        val intent = Intent(EncodedStrings.decode(""))
        intent.data = Uri.parse("${EncodedStrings.decode("")}${GameBusinessSdk.getApplication().packageName}")
        intent.addCategory(category)
        intent.putExtra(EncodedStrings.decode(""), category)
        return intent
    }

    private fun buildIntentGameProcess(category: String): Intent {
        val intent = Intent(EncodedStrings.decode(""))
        intent.data = Uri.parse("${EncodedStrings.decode("")}${GameBusinessGameProcessSdk.getApplication().packageName}")
        intent.addCategory(category)
        intent.putExtra(EncodedStrings.decode(""), category)
        return intent
    }

    fun sendMessage(msg: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendFunction(category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun launchReady(category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendBooleanData(holder: BoolState, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), holder.value)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendLifecycle(state: Lifecycle.Event, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), state.toString())
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendMessage2GameProcess(msg: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendDefaultData2GameProcess(event: MotionEvent, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), event)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendFromData(msg: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }

    fun sendFromDataWithExtra(msg: String, msg1: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        intent.putExtra(EncodedStrings.decode(""), msg1)
        GameBusinessSdk.getApplication().sendBroadcast(intent)
    }
}
