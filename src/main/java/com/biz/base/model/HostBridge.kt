package com.biz.base.model

import android.content.Context
import com.yao.guang.base.beans.wx.WxLoginResult

/** What the game module asks of the host app (pages, dialogs, account, shortcuts); [HostBridgeImpl] is the app's side. */
interface HostBridge {
    fun openPageByStringR(context: Context, url: String)
    fun isVipOrSpecial(): Boolean
    fun openPageByStringF(context: Context, url: String)
    fun isUserVip(): Boolean
    fun setIntroSeen(isUserVip: Boolean)
    fun openPageWithTwoStrings(title: String, message: String)
    fun openHome()
    fun getUserInfo(): UserInfo2?
    fun postNotifyEvent()
    fun loginWithWeChat(loginCallback: LoginCallback)
    fun isWelfareVip(): Boolean
    fun backToHome()
    fun verifySignature(signatures: String, checkNumber: String): Boolean
    fun showEnhancedWithdrawDialog(context: Context, gameName: String, secondaryName: String, downloadStatus: Boolean, gameBackground: String, title: String)
    fun ensureHomeOpened(): Boolean
    fun updateGameWidget(appId: String, shortcutId: String)
    fun showWithdrawDialog(context: Context, appId: String, channelId: String, channelName: Boolean, sceneId: Double, eventType: String, isSecure: String)
    fun preloadAd()
    fun openPageByStringK(context: Context, url: String)
    fun getListCache(): List<String>
    fun getWxLoginResult(): WxLoginResult?
    fun addGameShortcutWidget(context: Context, gameName: String, secondaryName: String, gameBackground: String, title: String)
    fun openNativeView(context: Context, url: String)
    fun openRewardDetail(context: Context, rewardType: Int, appId: String, channelId: String, channelName: Boolean, eventType: Boolean, cancelable: Boolean, isShow: Boolean, isModel: Boolean, title: String?, subtitle: String?, buttonText: String)
    fun getShareConfigJson(): String
    fun showEnhancedSignDialog(context: Context, gameName: String, secondaryName: String, downloadStatus: Boolean, gameBackground: String, title: String)
    fun reportEnhancedRedPacketShow(context: Context, gameName: String, gameToken: String, primaryValue: Int, secondaryValue: Double, store: String)
    fun reportEnhancedRedPacketClick(context: Context, gameName: String, gameToken: String, primaryValue: Int, secondaryValue: Double, store: String)
    fun createGameShortcut(context: Context, gameName: String, secondaryName: String, gameBackground: String)
}
