/*
 * Contract of the calls a web game makes on the host, each taking the game's JSON arguments. Calls
 * with a JsCallback answer through it; the rest return a Boolean, Int or String at once or return
 * nothing. Implementations must provide every member except loadBannerAd, which has an empty
 * default.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.JsCallback
import org.json.JSONObject

/** The calls a web game makes on the host; implemented in process and across processes. */
interface IBridgeInterface {
    fun bindAliPay(o: JSONObject, cb: JsCallback)
    fun bindWechat(o: JSONObject, cb: JsCallback)
    fun checkAntiAddictionPage(o: JSONObject, cb: JsCallback)
    /**
     * getSpData returns the stored value as a String at once; saveSpData, removeSpData and
     * clearSpData return nothing.
     */
    fun clearSpData(o: JSONObject)
    fun configPush(o: JSONObject)
    fun copyToClipboard(o: JSONObject)
    fun downloadApp(o: JSONObject, cb: JsCallback)
    fun downloadFile(o: JSONObject, cb: JsCallback)
    fun dpToPx(o: JSONObject): Int
    fun exitPage(o: JSONObject)
    fun finishGameLaunch(o: JSONObject)
    fun gameDetailInfo(o: JSONObject): String
    fun getClipboardText(o: JSONObject): String
    fun getDeviceId(o: JSONObject): String
    fun getHost(o: JSONObject): String
    fun getHttp(o: JSONObject, cb: JsCallback)
    fun getNetworkState(o: JSONObject): String
    fun getNotchHeight(o: JSONObject): Int
    fun getPheadString(o: JSONObject): String
    fun getProductConfig(o: JSONObject, cb: JsCallback)
    fun getScreenResolution(o: JSONObject): String
    fun getSpData(o: JSONObject): String
    fun getStatusBarHeight(o: JSONObject): Int
    fun getSystemConfig(o: JSONObject, cb: JsCallback)
    fun getUserCoin(o: JSONObject, cb: JsCallback)
    fun getUserInfo(o: JSONObject, cb: JsCallback)
    fun handleEvent(o: JSONObject, cb: JsCallback)
    /**
     * isAdShield answers at once, while canFreeVideoAd, canFreeBannerAd and canFreeInsertAd answer
     * through cb.
     */
    fun isAdShield(o: JSONObject): Boolean
    fun isAliPayBind(o: JSONObject, cb: JsCallback)
    fun isAliPayInstall(o: JSONObject): Boolean
    fun isDebug(o: JSONObject): Boolean
    fun isPrivacyAgree(o: JSONObject): Boolean
    fun isTest(o: JSONObject): Boolean
    fun isWechatBind(o: JSONObject, cb: JsCallback)
    fun isWechatInstall(o: JSONObject): Boolean
    fun launchH5Page(o: JSONObject)
    fun launchPrivacyPolicy(o: JSONObject)
    fun launchSdkSettingPage(o: JSONObject)
    fun launchUserProtocol(o: JSONObject)
    fun logcat(o: JSONObject)
    fun logout(o: JSONObject)
    fun onGameBegin(o: JSONObject)
    fun openWanzhuanWithdraw(o: JSONObject)
    fun postHttp(o: JSONObject, cb: JsCallback)
    fun reload(o: JSONObject)
    fun removeSpData(o: JSONObject)
    fun saveSpData(o: JSONObject)
    fun setH5Version(o: JSONObject)
    fun showAdView(o: JSONObject)
    fun showDaoliangPage(o: JSONObject)
    fun spToPx(o: JSONObject): Int
    fun takeOverBackpressed(o: JSONObject)
    fun toast(o: JSONObject)
    fun track(o: JSONObject)
    fun vibrator(o: JSONObject)
    fun getCommonFilter(o: JSONObject, cb: JsCallback)
    fun getCpBallAction(o: JSONObject, cb: JsCallback)
    fun getCpBallIndex(o: JSONObject, cb: JsCallback)
    fun getLotteryWithdrawInfo(o: JSONObject, cb: JsCallback)
    fun getWithdrawHomeInfo(o: JSONObject, cb: JsCallback)
    fun ingotWithdraw(o: JSONObject, cb: JsCallback)
    fun withdraw(o: JSONObject, cb: JsCallback)
    fun getIngotWithdrawHomeInfo(o: JSONObject, cb: JsCallback)
    fun getWithdrawRecord(o: JSONObject, cb: JsCallback)
    fun backupUserData(o: JSONObject)
    fun getDailyTask(o: JSONObject, cb: JsCallback)
    fun withdrawAll(o: JSONObject, cb: JsCallback)
    fun getAchievementTask(o: JSONObject, cb: JsCallback)
    fun modifyUserCoin(o: JSONObject, cb: JsCallback)
    fun getReward(o: JSONObject, cb: JsCallback)
    fun triggerBehavior(o: JSONObject)
    fun canFreeVideoAd(o: JSONObject, cb: JsCallback)
    fun canFreeBannerAd(o: JSONObject, cb: JsCallback)
    fun canFreeInsertAd(o: JSONObject, cb: JsCallback)
    fun showNoNetworkDialog(o: JSONObject)
    fun getCourtyardBuildInfo(o: JSONObject, cb: JsCallback)
    fun reportAnswer(o: JSONObject)
    fun syncStageLeave(o: JSONObject, cb: JsCallback)
    fun syncTask(o: JSONObject, cb: JsCallback)
    fun loadAd(o: JSONObject, cb: JsCallback)
    fun loadAdView(o: JSONObject, cb: JsCallback)
    /**
     * The only member with a body: an implementation that does not override it never calls cb, so
     * a game waiting on that answer gets none.
     */
    fun loadBannerAd(o: JSONObject, cb: JsCallback) {}
    fun syncTaskBegin(o: JSONObject, cb: JsCallback)
    /**
     * The video controls return nothing; only setVideoQuestionListener takes a callback.
     */
    fun playNextVideo(o: JSONObject)
    fun playLastVideo(o: JSONObject)
    fun pauseVideo(o: JSONObject)
    fun resumeVideo(o: JSONObject)
    fun setVideoQuestionListener(o: JSONObject, cb: JsCallback)
    fun hideVideoView(o: JSONObject)
    fun showVideoView(o: JSONObject)
    fun syncStageEnter(o: JSONObject, cb: JsCallback)
    fun speedPassRecordFinish(o: JSONObject)
    fun setUserAgeVideoType(o: JSONObject)
    fun setUserGenderVideoType(o: JSONObject)
    fun getGameHomeInfo(o: JSONObject, cb: JsCallback)
    fun launchFeedbackPage(o: JSONObject)
    fun webScreenCheckUpload(o: JSONObject)
    fun uploadGameAction(o: JSONObject)
    /**
     * Among the ad calls, loading and displaying take a callback, while preloadBidAd, hideAdView
     * and showAd return nothing, so their outcome never reaches the game through this contract.
     */
    fun displayVideoAd(o: JSONObject, cb: JsCallback)
    fun loadBidAd(o: JSONObject, cb: JsCallback)
    /**
     * preloadAd is overloaded: the form without a callback gives the game no answer, the other
     * reports through cb, and an implementation must provide both.
     */
    fun preloadAd(o: JSONObject)
    fun preloadAd(o: JSONObject, cb: JsCallback)
    fun preloadBidAd(o: JSONObject)
    fun hideAdView(o: JSONObject)
    fun showAd(o: JSONObject)
    fun queryBackupData(o: JSONObject, cb: JsCallback)
    fun registerPublicProperties(o: JSONObject)
}
