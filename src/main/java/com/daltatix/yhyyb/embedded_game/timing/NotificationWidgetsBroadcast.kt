/*
 * Handles the broadcast fired by the alarm PendingIntent built in
 * NotificationWidgetsTimingManager, reading the operation type id from an int extra and branching
 * on it.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.biz.base.model.StringDecoder

/**
 * 福利发放的系统通知和小部件广播
 */
class NotificationWidgetsBroadcast : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		// A missing extra yields -1, and the when has no else branch, so an id matching none of
		// the three types is ignored.
		val operationType =
			intent.getIntExtra(StringDecoder.decrypt(""), -1)
		when (operationType) {
			OperationType.welfareCenterWidget.id -> {

			}

			OperationType.welfareCenterNotification.id -> {

			}

			OperationType.appWidgetNotification.id -> {

			}
		}
	}
}
