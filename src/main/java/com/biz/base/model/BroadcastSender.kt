/*
 * Builds broadcast Intents that carry a package-based data Uri and a category, then sends them
 * through the GameBusinessSdk application context, so that application must be set before any send
 * call. Each public send method starts from buildIntent, adds a fixed marker extra for the message
 * kind, adds its payload extras, and broadcasts. buildIntentGameProcess builds the same Intent
 * shape but takes the package name from GameBusinessGameProcessSdk instead.
 */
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

    /**
     * The category goes in twice: as an Intent category, so receivers can filter on it, and as an
     * extra, so they can read it back.
     */
    private fun buildIntent(category: String): Intent {
        val intent = Intent(EncodedStrings.decode(""))
        // The data Uri is a fixed prefix followed by the host application's package name, which
        // ties the broadcast to that package.
        intent.data = Uri.parse("${EncodedStrings.decode("")}${GameBusinessSdk.application.packageName}")
        intent.addCategory(category)
        intent.putExtra(EncodedStrings.decode(""), category)
        return intent
    }

    /**
     * Same steps as buildIntent, but the Uri uses the package name of
     * GameBusinessGameProcessSdk.application.
     */
    private fun buildIntentGameProcess(category: String): Intent {
        val intent = Intent(EncodedStrings.decode(""))
        intent.data = Uri.parse("${EncodedStrings.decode("")}${GameBusinessGameProcessSdk.application.packageName}")
        intent.addCategory(category)
        intent.putExtra(EncodedStrings.decode(""), category)
        return intent
    }

    fun sendDataMessage(msg: String, category: String) {
        val intent = buildIntent(category)
        // The first extra marks the message kind and the second holds the payload, so receivers
        // can branch on the kind before reading the payload.
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendAction(category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendReady(category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendPayload(holder: BoolState, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        // Only the holder's Boolean value is sent, not the holder itself.
        intent.putExtra(EncodedStrings.decode(""), holder.value)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendLifecycleEvent(state: Lifecycle.Event, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        // The event is sent as its enum name string, for example ON_RESUME, so receivers must
        // compare names rather than enum values.
        intent.putExtra(EncodedStrings.decode(""), state.toString())
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendFlaggedMessage(msg: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        // Unlike sendDataMessage, this adds a second fixed extra between the kind marker and the
        // message.
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendTouchEvent(event: MotionEvent, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        // MotionEvent is Parcelable, so the whole event goes in as a Parcelable extra.
        intent.putExtra(EncodedStrings.decode(""), event)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendTaggedMessage(msg: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        GameBusinessSdk.application.sendBroadcast(intent)
    }

    fun sendTripleMessage(msg: String, msg1: String, category: String) {
        val intent = buildIntent(category)
        intent.putExtra(EncodedStrings.decode(""), EncodedStrings.decode(""))
        intent.putExtra(EncodedStrings.decode(""), msg)
        // The two strings go into two separate extras after the kind marker.
        intent.putExtra(EncodedStrings.decode(""), msg1)
        GameBusinessSdk.application.sendBroadcast(intent)
    }
}
