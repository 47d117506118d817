/*
 * Base fragment that hosts a game and serves as the bridge callback for it. Once the view exists,
 * onViewCreated calls the subclass's initBridgeInterface and then initView. onDestroyView disposes
 * the bridge when it is a WebBridgeInterfaceImp. Most IBridgeCallback methods only forward to the
 * interface defaults, while a few keep state here: finishGameLaunch sets bGameLoaded, and
 * takeOverBackPressed decides whether onBackPressed consumes the back key. Permission requests go
 * through PermissionManager with a nested callback that logs, stamps a daily timestamp and tells
 * the listener.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.biz.base.model.AccountInfo
import com.biz.base.model.DailyTimestampStore
import com.biz.base.model.GameInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.LogUtil
import com.biz.base.model.PermissionManager
import com.biz.base.model.PermissionResultListener
import com.biz.base.model.RedBagReward
import com.biz.base.model.RewardConfig
import com.biz.base.model.ServiceType
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskValue
import com.biz.base.model.WebRequestCall
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import org.json.JSONObject

abstract class GameBaseFragment : Fragment(), IBridgeCallback {

    /**
     * Set to true by either finishGameLaunch overload; nothing in this class sets it back to
     * false.
     */
    var bGameLoaded = false
    var bridgeInterface: IBridgeInterface? = null

    /**
     * Written only by takeOverBackPressed(enable) from the bridge and read by onBackPressed; it
     * stays as set until the bridge changes it again.
     */
    private var takeOverBackPressed = false

    abstract fun initBridgeInterface()
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bridge is set up before initView so that view setup in subclasses can already use
        // bridgeInterface.
        initBridgeInterface()
        initView()
    }

    /**
     * Returning true tells the host that the press was consumed: with takeover on,
     * handleBackPressed runs and the host should skip its own back handling; false lets the host
     * go on as usual.
     */
    open fun onBackPressed(): Boolean {
        if (takeOverBackPressed) {
            handleBackPressed()
            return true
        } else {
            return false
        }
    }

    /**
     * Only a WebBridgeInterfaceImp is disposed; a null bridge or another IBridgeInterface is left
     * as is, and bridgeInterface keeps its reference after disposal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (bridgeInterface as? WebBridgeInterfaceImp)?.dispose()
    }

    /**
     * Called by gameBegin with a decoded status string; subclasses decide what is recorded.
     */
    abstract fun sensorNeedTimeCy(activity_status: String)

    override fun getContextInstance(): Context? {
        return context
    }

    override fun getActivityInstance(): Activity? {
        return activity
    }

    override fun gameBegin() {
        sensorNeedTimeCy(StringDecoder.decrypt(""))
    }

    override fun launchH5Page(params: JSONObject): Boolean {
        return super.launchH5Page(params)
    }

    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
    }

    override fun hideErrorViewFromGP() {
        super.hideErrorViewFromGP()
    }

    override fun onLoadingBegin(gameInfo: GameInfo, bMustDownloadRes: Boolean) {
        super.onLoadingBegin(gameInfo, bMustDownloadRes)
    }

    override fun onRequestGameSuccess(gameInfo: GameInfo) {
        super.onRequestGameSuccess(gameInfo)
    }

    override fun onRequestGameFailed(errorCode: String, errorMsg: String) {
        super<IBridgeCallback>.onRequestGameFailed(errorCode, errorMsg)
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
    }

    override fun onVideoAdGetReward(rewardInfo: RedBagReward) {
        super.onVideoAdGetReward(rewardInfo)
    }

    /**
     * Both overloads mark the game as loaded; this one first runs the IBridgeCallback default with
     * the launch info.
     */
    override fun finishGameLaunch(launchInfo: ServiceType) {
        super<IBridgeCallback>.finishGameLaunch(launchInfo)
        bGameLoaded = true
    }

    override fun finishGameLaunch() {
        bGameLoaded = true
    }

    override fun onArpuThresholdReached(reached: Boolean) {
        super<IBridgeCallback>.onArpuThresholdReached(reached)
    }

    /**
     * Maps PermissionManager results onto a nullable listener: onGranted leads to onSuccess and
     * onFinish leads to onFail, each after a log line and a timestamp; onDenied only runs the
     * interface default. With a null listener only the log and the timestamp happen.
     */
    class PermissionCallback(private val listener: PermissionResultListener?) : PermissionManager.PermissionCallback {
        override fun onGranted() {
            LogUtil.log(StringDecoder.decrypt(""))
            // Stores the current time under a decoded key so the grant is recorded for the day.
            DailyTimestampStore.saveNow(StringDecoder.decrypt(""))
            listener?.onSuccess()
        }

        override fun onDenied() {
            super.onDenied()
        }

        override fun onFinish() {
            LogUtil.log(StringDecoder.decrypt(""))
            DailyTimestampStore.saveNow(StringDecoder.decrypt(""))
            listener?.onFail()
        }
    }

    /**
     * Requests all the given permissions together on the host activity; when the fragment is
     * detached and activity is null, this throws NullPointerException instead of skipping the
     * request.
     */
    override fun requestPermission(permissions: Array<String>, permissionResultListener: PermissionResultListener?) {
        PermissionManager.PermissionRequestBuilder
            .withPermissions(permissions.toList())
            .withCallback(PermissionCallback(permissionResultListener))
            .requestPermissions(activity ?: throw NullPointerException(StringDecoder.decrypt("")))
    }

    /**
     * True only when an activity is attached and is neither finishing nor destroyed; a detached
     * fragment gives false.
     */
    override fun isActivityRunning(): Boolean {
        return getActivityInstance()?.takeIf { !it.isFinishing && !it.isDestroyed } != null
    }

    override fun onLoadGame(gameInfo: GameInfo) {
        super.onLoadGame(gameInfo)
    }

    override fun onSyncTaskBegin(accountInfo: AccountInfo) {
        super<IBridgeCallback>.onSyncTaskBegin(accountInfo)
    }

    override fun onSyncTaskSuccess(result: RewardConfig) {
        super<IBridgeCallback>.onSyncTaskSuccess(result)
    }

    override fun onSyncTaskEnd(task: TaskValue) {
        super<IBridgeCallback>.onSyncTaskEnd(task)
    }

    override fun onCreateWebRequestCall(call: WebRequestCall?) {
        super<IBridgeCallback>.onCreateWebRequestCall(call)
    }

    override fun onSpeedPassRecordFinish() {
        super<IBridgeCallback>.onSpeedPassRecordFinish()
    }

    override fun startLoadGame() {
        super<IBridgeCallback>.startLoadGame()
    }

    override fun takeOverBackPressed(enable: Boolean) {
        takeOverBackPressed = enable
    }

    override fun handleEvent(data: JSONObject, callback: JsCallback) {
        super<IBridgeCallback>.handleEvent(data, callback)
    }
}
