/*
 * On confirm it calls GameHttpApi.fetchRank; a success with data passes the pair's Double and Int
 * to the sidebar adapter's convertCash, while any other result toasts the server message. Cancel
 * does nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameHttpApi
import com.biz.base.model.showShortToast

/** Confirmed conversion of red packets into cash: the server converts, the sidebar shows the new quotas. */
internal class ConvertResultCallback(
    private val context: Context, private val sidebar: GameEnhancedRedPacketSidebar
) : ConfirmDialogListener {
    override fun onConfirm() {
        GameHttpApi.fetchRank(object : GameHttpApi.Callback2<Pair<Double, Int>> {
            override fun onResult(success: Boolean, data: Pair<Double, Int>?, code: String?, msg: String?) {
                if (success && data != null) {
                    sidebar.adapter.convertCash(data.first, data.second)
                } else {
                    // A null message gives an empty toast.
                    context.showShortToast(msg ?: "")
                }
            }
        })
    }

    override fun onCancel() {}
}
