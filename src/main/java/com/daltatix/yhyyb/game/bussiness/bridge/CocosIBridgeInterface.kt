/*
 * Contract of the further host calls Cocos and H5 games make, most taking the game's JSON
 * arguments. Most return nothing; the query calls answer at once with a Boolean, Int or String,
 * and two calls take a CocosCompletionHandler for an answer given later.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import org.json.JSONObject

/** The further calls that Cocos and H5 games make on the in-process bridge. */
interface CocosIBridgeInterface {
    /**
     * ReqUserInfo, isAppDownloading, isAppInstall and justActivityType are the only calls whose
     * argument object may be null, so implementations must handle a call without arguments.
     */
    fun ReqUserInfo(o: JSONObject?, handler: CocosCompletionHandler)
    fun addCalendarRemind(o: JSONObject)
    fun cancelAccount(o: JSONObject)
    fun createRequestHeaderStr(): String
    fun deleteCalendarRemind(o: JSONObject)
    fun downloadNewVersionApk(o: JSONObject)
    fun enableOnBackpressed(o: JSONObject)
    fun executeDownloadTask(o: JSONObject)
    fun exitGame(o: JSONObject)
    fun exitGameForOnlineOverHour(o: JSONObject)
    fun getAdheadString(): String
    fun getAppName(): String
    fun getBottomBannerHeight(o: JSONObject): Int
    fun getLiuHaiHeight(o: JSONObject): Int
    fun hideBannerAdView(o: JSONObject)
    fun isAppDownloading(o: JSONObject?): Boolean
    fun isAppInstall(o: JSONObject?): Boolean
    fun isCalendarPermissionGranted(o: JSONObject): Boolean
    fun isNetworkConnected(o: JSONObject): Boolean
    fun isNotificationEnabled(o: JSONObject): Boolean
    fun isStartClosed(o: JSONObject): Boolean
    fun isTestServer(o: JSONObject): Boolean
    fun justActivityType(o: JSONObject?): Int
    fun launchSceneSdkPage(o: JSONObject)
    fun loadBannerAd(o: JSONObject)
    fun loadBannerAdView(o: JSONObject)
    fun modifyDataFile(o: JSONObject)
    fun notifyConfig(o: JSONObject)
    fun recordLog(o: JSONObject)
    /**
     * Like ReqUserInfo, the answer comes through the handler rather than a return value.
     */
    fun requestCalendarPermission(o: JSONObject, handler: CocosCompletionHandler)
    fun retryToken(o: JSONObject)
    fun setKeyIsEnergyFull(o: JSONObject)
    fun setVibrator(o: JSONObject)
    fun showBannerAdView(o: JSONObject)
    fun showCustomerService(o: JSONObject)
    fun showPrivacyPolicy(o: JSONObject)
    fun showSharePage(o: JSONObject)
    fun showUserProtocol(o: JSONObject)
    fun showWithdrawRule(o: JSONObject)
    fun signRequestBody(o: JSONObject): String
    fun startNotificationSetting(o: JSONObject)
    fun toNewIdiomAnswer(o: JSONObject)
    fun updateSignInStatus(o: JSONObject)
    fun vibrate(o: JSONObject)
}
