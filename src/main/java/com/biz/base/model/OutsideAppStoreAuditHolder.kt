/*
 * Game container that inflates a layout with a "more" image into the given group. A debounced tap
 * tells the listener and sends a JSON analytics event carrying the game's rawName and authToken.
 * onEnter and onUpdate do nothing, so the view only reflects the GameInfo passed to attachView.
 */
package com.biz.base.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding
import org.json.JSONObject

/**
 * 应用商店审核模式容器，点击更多按钮时通知监听方并上报事件
 */
class OutsideAppStoreAuditHolder(
    context: Context,
    gameContainerTag: String,
    private val listener: ItemActionListener
) : BaseGameContainer(context, gameContainerTag) {

    /**
     * Null until attachView runs. The inflated layout is attached straight to the group.
     */
    private var binding: WanGameCustomOutsideAppStoreAuditBinding? = null

    override fun onEnter() {

    }

    override fun attachView(group: ViewGroup, info: GameInfo) {
        binding = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), group, true)
        binding?.ivMore?.apply {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Repeated taps inside ClickUtils' debounce window are dropped, so one burst sends one
            // event.
            ClickUtils.applySingleDebouncing(this) {
                onMoreClick(info)
            }
        }
    }

    private fun onMoreClick(info: GameInfo) {
        // Always -1, since this container has no item position to report.
        listener.onItemAction(-1)

        val params = JSONObject()
        params.put(StringCipher.decode(""), StringCipher.decode(""))
        params.put(StringCipher.decode(""), StringCipher.decode(""))
        params.put(StringCipher.decode(""), info.rawName)
        params.put(StringCipher.decode(""), info.authToken)
        AnalyticsTracker.trackJsonEvent(StringCipher.decode(""), params)
    }

    interface ItemActionListener {
        fun onItemAction(itemPosition: Int)
    }

    override fun onUpdate(info: GameInfo) {

    }
}
