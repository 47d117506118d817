/*
 * Turns taps on sidebar rows into host callbacks, dialogs and analytics events. Navigation taps
 * forward to the sidebar's Callback2 and then dismiss the drawer. Props, exchange and redeem taps
 * instead open dialogs over it, passing callback objects that hold the sidebar. The exchange flow
 * reads the current profile row from the sidebar adapter, asks the server for a rate and a flag,
 * and opens the convert dialog only when the red-bag quota reaches the minimum.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.AppProduct
import com.biz.base.model.CacheEntry
import com.biz.base.model.DisplayFormatter
import com.biz.base.model.GameHttpApi
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserProfile
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog
import org.json.JSONObject

internal class SidebarAdapterListener(
    private val context: Context, private val sidebar: GameEnhancedRedPacketSidebar
) : GameEnhancedRedPacketSidebarAdapter.RedPacketSidebarCallback {

    override fun onSignInClick() {
        sidebar.callback.onMyRedPacketClick()
        sidebar.dismiss()
    }

    /**
     * Tapping close does nothing here.
     */
    override fun onCloseClick() = Unit

    override fun onPanelClick() {
        sidebar.callback.onRedeemClick()
        sidebar.dismiss()
    }

    override fun onWithdrawClick() {
        sidebar.callback.onWithdrawClick()
        sidebar.dismiss()
    }

    override fun onDailyCashItemClick() {
        sidebar.callback.onTaskClick()
        sidebar.dismiss()
    }

    override fun onGameItemClick(en: AppProduct) {
        sidebar.callback.onRewardSelected(en)
        sidebar.dismiss()
        // The event is built after dismiss, still reading the game id and name from the sidebar
        // object.
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), en.productName)
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), sidebar.gameAppId)
        jsonObject.put(StringDecoder.decode(""), sidebar.gameAppName)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decode(""), jsonObject)
    }

    override fun onPropsItemClick(bn: CacheEntry) {
        // Props without meta ignore the tap.
        if (bn.hasMeta()) {
            GameAdCardPropsUseDialog.show(
                context, sidebar.gameAppId, sidebar.gameAppName, bn, PropsUseCallback(sidebar)
            )
        }
    }

    override fun onExchangeClick() {
        // With no profile row loaded, the method returns before making any request or sending an
        // event.
        val userProfile =
            sidebar.adapter.data.firstOrNull { it is UserProfile } as? UserProfile ?: return
        // The request is asynchronous, so the event below is sent right away, before the result
        // arrives, using the quota read now.
        GameHttpApi.fetchStats(object : GameHttpApi.Callback2<Pair<Int, Boolean>> {
            override fun onResult(
                success: Boolean, result: Pair<Int, Boolean>?, code: String?, msg: String?
            ) {
                if (success && result != null) {
                    val pointRate = result.first
                    // Integer division: a pointRate of 1000 gives a minimum of 10, so a quota of 9
                    // shows a toast and 10 opens the dialog. A rate below 100 gives 0, so any
                    // non-negative quota passes.
                    val minAmount = pointRate / 100
                    if (userProfile.redBagQuota < minAmount) {
                        showShortToast(context, StringDecoder.decode("") + minAmount + StringDecoder.decode(""))
                    } else {
                        GameEnhancedRedPacketConvertCashDialog.show(
                            context, userProfile, pointRate, result.second,
                            ConvertResultCallback(context, sidebar)
                        )
                    }
                } else {
                    showShortToast(context, StringDecoder.decode(""))
                }
            }
        })
        // Rounds the quota down to a multiple of 100: 12345 becomes 12300, which is 1.23 after
        // dividing by 10000.
        val exchangeQuota = userProfile.redBagQuota.let { q -> q - (q % 100) }
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), DisplayFormatter.formatAmount(exchangeQuota / 10000.0f))
        jsonObject.put(StringDecoder.decode(""), exchangeQuota)
        jsonObject.put(StringDecoder.decode(""), sidebar.gameAppId)
        jsonObject.put(StringDecoder.decode(""), sidebar.gameAppName)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decode(""), jsonObject)
    }

    override fun onRedeemClick() {
        // Passes the sidebar's deeplink, which stays empty unless the host set it.
        GameEnhancedRedPacketRedeemCodeDialog.show(
            context, sidebar.redeemQqDeeplink, RedeemCodeCallback(sidebar)
        )
    }
}
