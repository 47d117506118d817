/*
 * Implements IBridgeInterface as a no-op: each method ignores its JSONObject argument and has no
 * side effects. Methods that return a value give a fixed default, which is 0 for Int, an empty
 * string for String, and false for Boolean. Methods that take a JsCallback never invoke it, so a
 * caller waiting for a reply gets none from this implementation. No state is kept, so the methods
 * may be called in any order, any number of times, with any input.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * Has no fields, so separate instances behave identically and hold nothing that needs releasing.
 */
class GameWebFragmentImpBridge : IBridgeInterface {
    /**
     * The callback is never invoked, so no bind result, success or failure, reaches the caller.
     */
    override fun bindAliPay(`object`: JSONObject, callback: JsCallback) {

    }

    override fun bindWechat(`object`: JSONObject, callback: JsCallback) {

    }

    override fun checkAntiAddictionPage(`object`: JSONObject, callback: JsCallback) {

    }

    /**
     * Clears nothing, and saveSpData stores nothing either, so this call has no effect on what
     * getSpData later returns.
     */
    override fun clearSpData(`object`: JSONObject) {

    }

    override fun configPush(`object`: JSONObject) {

    }

    override fun copyToClipboard(`object`: JSONObject) {

    }

    override fun downloadApp(`object`: JSONObject, callback: JsCallback) {

    }

    override fun downloadFile(`object`: JSONObject, callback: JsCallback) {

    }

    /**
     * Returns 0 for any input instead of a density-scaled value. For example, a request for 16 dp
     * yields 0 px, so sizes computed from this result collapse to zero.
     */
    override fun dpToPx(`object`: JSONObject): Int {
        return 0
    }

    override fun exitPage(`object`: JSONObject) {

    }

    override fun finishGameLaunch(`object`: JSONObject) {

    }

    /**
     * Returns an empty string rather than JSON text, so a caller that parses the result must cope
     * with an empty result.
     */
    override fun gameDetailInfo(`object`: JSONObject): String {
        return ""
    }

    override fun getClipboardText(`object`: JSONObject): String {
        return ""
    }

    override fun getDeviceId(`object`: JSONObject): String {
        return ""
    }

    override fun getHost(`object`: JSONObject): String {
        return ""
    }

    override fun getHttp(`object`: JSONObject, callback: JsCallback) {

    }

    override fun getNetworkState(`object`: JSONObject): String {
        return ""
    }

    /**
     * Reports a notch height of 0, so a caller that adds this value as a top inset adds nothing.
     */
    override fun getNotchHeight(`object`: JSONObject): Int {
        return 0
    }

    override fun getPheadString(`object`: JSONObject): String {
        return ""
    }

    override fun getProductConfig(`object`: JSONObject, callback: JsCallback) {

    }

    override fun getScreenResolution(`object`: JSONObject): String {
        return ""
    }

    /**
     * Returns an empty string whatever the object asks for, consistent with saveSpData keeping
     * nothing to read back.
     */
    override fun getSpData(`object`: JSONObject): String {
        return ""
    }

    /**
     * Reports 0 like getNotchHeight, so a status-bar offset taken from here is zero.
     */
    override fun getStatusBarHeight(`object`: JSONObject): Int {
        return 0
    }

    override fun getSystemConfig(`object`: JSONObject, callback: JsCallback) {

    }

    /**
     * Never answers through the callback, so no coin count is delivered. modifyUserCoin below also
     * changes nothing.
     */
    override fun getUserCoin(`object`: JSONObject, callback: JsCallback) {

    }

    override fun getUserInfo(`object`: JSONObject, callback: JsCallback) {

    }

    override fun handleEvent(`object`: JSONObject, callback: JsCallback) {

    }

    /**
     * Reports false for every input, so code that checks this flag takes its not-shielded path.
     */
    override fun isAdShield(`object`: JSONObject): Boolean {
        return false
    }

    override fun isAliPayBind(`object`: JSONObject, callback: JsCallback) {

    }

    /**
     * Reports false whether or not the app is actually installed on the device.
     */
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun isDebug(`object`: JSONObject): Boolean {
        return false
    }

    /**
     * Always false, so any caller that gates work on this check treats agreement as not given.
     */
    override fun isPrivacyAgree(`object`: JSONObject): Boolean {
        return false
    }

    /**
     * Returns false like isDebug, so both flags read as off.
     */
    override fun isTest(`object`: JSONObject): Boolean {
        return false
    }

    override fun isWechatBind(`object`: JSONObject, callback: JsCallback) {

    }

    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun launchH5Page(`object`: JSONObject) {

    }

    override fun launchPrivacyPolicy(`object`: JSONObject) {

    }

    override fun launchSdkSettingPage(`object`: JSONObject) {

    }

    override fun launchUserProtocol(`object`: JSONObject) {

    }

    override fun logcat(`object`: JSONObject) {

    }

    override fun logout(`object`: JSONObject) {

    }

    override fun onGameBegin(`object`: JSONObject) {

    }

    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {

    }

    override fun postHttp(`object`: JSONObject, callback: JsCallback) {

    }

    override fun reload(`object`: JSONObject) {

    }

    override fun removeSpData(`object`: JSONObject) {

    }

    /**
     * Stores nothing, which is why getSpData and removeSpData have nothing to act on.
     */
    override fun saveSpData(`object`: JSONObject) {

    }

    override fun setH5Version(`object`: JSONObject) {

    }

    override fun showAdView(`object`: JSONObject) {

    }

    override fun showDaoliangPage(`object`: JSONObject) {

    }

    /**
     * Returns 0 for any input, the same as dpToPx, so scaled text sizes taken from here are zero.
     */
    override fun spToPx(`object`: JSONObject): Int {
        return 0
    }

    /**
     * Registers nothing, so back presses are not taken over and follow the host's normal handling.
     */
    override fun takeOverBackpressed(`object`: JSONObject) {

    }

    override fun toast(`object`: JSONObject) {

    }

    override fun track(`object`: JSONObject) {

    }

    override fun vibrator(`object`: JSONObject) {

    }

    override fun getCommonFilter(`object`: JSONObject, callback: JsCallback) {
    }

    override fun getCpBallAction(jsonObject: JSONObject, callback: JsCallback) {

    }


    override fun getCpBallIndex(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getLotteryWithdrawInfo(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun ingotWithdraw(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun withdraw(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getWithdrawRecord(jsonObject: JSONObject, callback: JsCallback) {

    }

    /**
     * Saves nothing, so queryBackupData has no backup to report.
     */
    override fun backupUserData(jsonObject: JSONObject) {

    }

    override fun getDailyTask(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun withdrawAll(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getAchievementTask(jsonObject: JSONObject, callback: JsCallback) {

    }

    /**
     * Leaves every coin value unchanged and never calls back to confirm or reject the change.
     */
    override fun modifyUserCoin(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun getReward(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun triggerBehavior(jsonObject: JSONObject) {

    }

    override fun canFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun canFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun canFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {

    }

    override fun getCourtyardBuildInfo(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun reportAnswer(jsonObject: JSONObject) {

    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun loadAd(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun loadAdView(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun playNextVideo(jsonObject: JSONObject) {

    }

    override fun playLastVideo(jsonObject: JSONObject) {

    }

    override fun pauseVideo(jsonObject: JSONObject) {

    }

    override fun resumeVideo(jsonObject: JSONObject) {

    }

    override fun setVideoQuestionListener(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun hideVideoView(jsonObject: JSONObject) {

    }

    override fun showVideoView(jsonObject: JSONObject) {

    }

    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun speedPassRecordFinish(jsonObject: JSONObject) {
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
    }

    override fun getGameHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun launchFeedbackPage(jsonObject: JSONObject) {
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    override fun uploadGameAction(jsonObject: JSONObject) {
    }

    override fun displayVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadBidAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * This overload and the next differ only by the callback parameter. Kotlin selects one by the
     * argument count, and neither does anything.
     */
    override fun preloadAd(jsonObject: JSONObject) {
    }

    override fun preloadAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    override fun hideAdView(jsonObject: JSONObject) {
    }

    override fun showAd(jsonObject: JSONObject) {
    }

    /**
     * The callback is never invoked, so a caller waiting for backup data receives no reply.
     */
    override fun queryBackupData(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * Registers nothing, so later track calls, which are also no-ops here, carry no added
     * properties.
     */
    override fun registerPublicProperties(jsonObject: JSONObject) {
    }
}
