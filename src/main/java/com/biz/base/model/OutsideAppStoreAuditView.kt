/*
 * Game container that inflates a layout with one more button; onEnter and onUpdate do nothing, so
 * all behavior sits in attachView. A debounced tap tells the listener action -1, then sends an
 * analytics JSON event carrying the session's rawName and authToken.
 */
package com.biz.base.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding
import org.json.JSONObject

class OutsideAppStoreAuditView(
	context: Context,
	containerTag: String,
	private val listener: ActionListener
) : BaseGameContainer(context, containerTag) {

	private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

	override fun onEnter() {
	}

	override fun onUpdate(info: SessionInfo) {
	}

	override fun attachView(group: ViewGroup, info: SessionInfo) {
		// Inflates straight into group; binding stays null until attachView runs, hence the safe
		// calls.
		binding = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), group, true)
		binding?.ivMore?.let {
			it.setImageResource(R.mipmap.wan_game_business_img_more)
			// Debouncing drops rapid repeat taps, so the listener and the event fire once per
			// burst.
			ClickUtils.applySingleDebouncing(it) {
				// The listener is told before the event is built and sent.
				listener.onAction(-1)
				// report the click
				val jsonObject = JSONObject()
				jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
				jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
				jsonObject.put(StringDecoder.decrypt(""), info.rawName)
				jsonObject.put(StringDecoder.decrypt(""), info.authToken)
				AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
			}

		}
	}

	interface ActionListener {
		fun onAction(action: Int)
	}

}
