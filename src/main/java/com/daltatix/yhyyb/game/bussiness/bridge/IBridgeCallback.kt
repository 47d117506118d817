/*
 * An interface a host screen implements so a game bridge can drive it: game loading and request
 * results, task syncing, permission requests, navigation and back handling, error and no-network
 * views, video playback, ads, offline-package progress and running script strings. Members with
 * empty or simple default bodies are optional to override, while the abstract ones must be
 * provided by every implementer.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.biz.base.model.AccountInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.GameInfo
import com.biz.base.model.PermissionResultListener
import com.biz.base.model.RedBagReward
import com.biz.base.model.RewardConfig
import com.biz.base.model.ServiceType
import com.biz.base.model.TaskValue
import com.biz.base.model.WebRequestCall
import org.json.JSONObject

interface IBridgeCallback {
    /**
     * 是否展示加载中弹窗
     */
    fun onLoadingBegin(gameInfo: GameInfo, isShow: Boolean) {}

    /**
     * 请求游戏链接失败回调
     *
     * @param code
     * @param message
     */
    fun onRequestGameFailed(code: String, message: String) {}

    /**
     * 跳转到App内部H5页面
     *
     * @param jsonObject
     */
    fun launchH5Page(jsonObject: JSONObject): Boolean {
        // The default performs no navigation and returns false.
        return false
    }

    /**
     * 开始监听游戏事件
     */
    fun gameBegin()

    /**
     * 结束监听游戏事件
     */
    fun finishGameLaunch()

    /**
     * This overload has an empty default and is separate from the abstract no-argument
     * finishGameLaunch, which implementers must still provide.
     */
    fun finishGameLaunch(serviceType: ServiceType) {

    }

    /**
     * loadUrl
     */
    fun reload()

    /**
     * 加载游戏
     */
    fun onLoadGame(gameInfo: GameInfo) {}

    /**
     * request game success
     *
     * @param gameInfo
     */
    fun onRequestGameSuccess(gameInfo: GameInfo) {}

    /**
     * 同步任务开始
     *
     * @param accountInfo
     */
    fun onSyncTaskBegin(accountInfo: AccountInfo) {}

    /**
     * 同步任务结束
     *
     * @param value
     */
    fun onSyncTaskEnd(value: TaskValue) {}

    /**
     * 同步任务成功
     *
     * @param value
     */
    fun onSyncTaskSuccess(value: RewardConfig) {}

    /**
     * The listener is nullable, so an implementation must cope with a request that has no one to
     * report results to.
     */
    fun requestPermission(permissions: Array<String>, permissionCallback: PermissionResultListener?)

    /**
     * 处理事件
     *
     * @param jsonObject
     */
    fun handleEvent(jsonObject: JSONObject, jsCallback: JsCallback) {
        // By default the incoming JSON is passed straight back through jsCallback unchanged;
        // implementers override this to process the event.
        jsCallback.callback(jsonObject)
    }

    /**
     * These getters may return null, so callers must handle the case where no context or activity
     * is available.
     */
    fun getContextInstance(): Context?

    fun getActivityInstance(): Activity?

    fun isActivityRunning(): Boolean

    /**
     * 展示没有网络弹窗
     */
    fun showNoNetworkDialog()

    /**
     * 展示WebView错误页
     */
    fun showErrorViewFromGP() {
    }

    /**
     * 隐藏WebView错误页
     */
    fun hideErrorViewFromGP() {
    }

    /**
     * 接管返回事件
     *
     * @param enable
     */
    fun takeOverBackPressed(enable: Boolean)


    fun onVideoAdGetReward(reward: RedBagReward) {}

    fun getFeedAdContainer(): ViewGroup?

    fun getRootView(): View?

    fun reportAnswer(index: Int)

    /**
     * 隐藏视频布局
     */
    fun hideVideoView()

    /**
     * 展示视频布局
     */
    fun showVideoView()

    /**
     * 暂停视频
     */
    fun pauseVideo()

    /**
     * 继续播放视频
     */
    fun resumeVideo()

    fun playNextVideo()

    fun playLastVideo()

    fun setUserGenderVideoType(userGender: String)

    fun setUserAgeVideoType(userAge: String)

    fun setVideoQuestionListener(eventCallback: JsCallback)

    fun handleBackPressed()

    /**
     * 执行脚本
     */
    fun evaluateJavascript(evaluateValue: String)

    /**
     * 退出
     */
    fun exitPage()

    /**
     * 下载离线包进度
     *
     * @param progress 进度
     */
    fun onDownloadOfflinePackageProgress(progress: Float) {}

    /**
     * The call argument is nullable, so overrides must check it before use.
     */
    fun onCreateWebRequestCall(call: WebRequestCall?) {}

    fun startLoadGame() {}

    /**
     * 加速通关记录完成
     */
    fun onSpeedPassRecordFinish() {}

    /**
     * arpu 是否超过解锁阈值
     */
    fun onArpuThresholdReached(isReached: Boolean) {}
}
