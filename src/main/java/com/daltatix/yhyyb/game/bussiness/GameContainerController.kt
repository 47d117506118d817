/*
 * Routes game launches, shortcut creation and running-state checks through one lazily created
 * controller. launchGameActivity sends the game either to GameProcessActivity or to the in-process
 * GameBusinessActivity, depending on isUseDualProcess. That choice combines a stored counter, the
 * interstitial state and the ad provider's verifySignature result. openGame picks a pinned widget
 * or a plain shortcut from the API level and ROM. When getAdProvider returns null, provider calls
 * do nothing and the boolean checks fall back to false.
 */
package com.daltatix.yhyyb.game.bussiness

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RomUtils
import com.biz.base.model.AppContext
import com.biz.base.model.GameSwitchInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeServiceController
import org.greenrobot.eventbus.EventBus

class GameContainerController {
    companion object {
        /**
         * Built once under a synchronized lazy, so every caller of instance or get() shares the
         * same controller.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameContainerController()
        }
        fun get(): GameContainerController {
            return instance
        }
    }

    private fun launchGameActivity(gameAppId: String, gameName: String, type: String) {
        // With no activity in the foreground, the launch is skipped and no error is reported.
        val activity = ActivityUtils.getTopActivity() ?: return
        // The process mode is evaluated on every launch, so a changed counter or provider state
        // applies from the next launch onward.
        if (isUseDualProcess()) {
            // The two trailing flags are the results of verifySignature with decoded arguments;
            // each is false when no ad provider is set.
            GameProcessActivity.start(
                activity,
                type,
                gameAppId,
                gameName,
                GameBusinessSdk.getAdProvider()
                    ?.verifySignature(StringDecoder.decode(""), StringDecoder.decode("")) ?: false,
                GameBusinessSdk.getAdProvider()
                    ?.verifySignature(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
            )
        } else GameBusinessActivity.startGame(activity, type, gameAppId, gameName)
    }

    /**
     * 是否支持添加快捷方式
     */
    private fun isPinWidgetSupported(): Boolean {
        val context = AppContext.getContext()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        var isEnableRomHandleAddShortcut = false
        // Pin-widget requests need Android O (API 26) or later, so older devices always get false
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ROM must be Huawei, Oppo, or match one of two decoded ROM names.
            isEnableRomHandleAddShortcut = RomUtils.isHuawei() ||
                    RomUtils.isOppo() || StringDecoder.decode("") == RomUtils.getRomInfo().name
                    || StringDecoder.decode("") == RomUtils.getRomInfo().name
        }
        // Both the ROM check and the launcher's own pin support must hold.
        return isEnableRomHandleAddShortcut && appWidgetManager.isRequestPinAppWidgetSupported
    }

    /**
     * 打开游戏
     */
    fun openGame(context: Context, gameAppId: String, gameName: String, type: String, extra: String) {
        // Either branch does nothing if the provider is null, so no shortcut is created.
        if (isPinWidgetSupported()) {
            //支持请求创建桌面快捷方式
            GameBusinessSdk.getAdProvider()
                ?.addGameShortcutWidget(context, gameAppId, gameName, type, extra)
        } else {
            GameBusinessSdk.getAdProvider()
                ?.createGameShortcut(context, gameAppId, gameName, type)
        }

    }

    /**
     * Declares RemoteException for Java callers, who must catch it.
     */
    @Throws(RemoteException::class)
    fun isGameRunning(): Boolean {
        return if (isUseDualProcess()) {
            // In dual-process mode the game counts as running if the bridge reports ready or the
            // main-process GameBusinessActivity (a different class from the in-process one) is in
            // the stack.
            GameBridgeServiceController.instance.isRemoteReady() ||
                    ActivityUtils.isActivityExistsInStack(
                        com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity::class.java
                    )
        } else {
            ActivityUtils.isActivityExistsInStack(GameBusinessActivity::class.java)
        }
    }

    /**
     * 是否使用双进程
     */
    fun isUseDualProcess(): Boolean {
        // With the interstitial ready, a counter of 0 defers to verifySignature, 2 forces dual
        // process and any other value disables it. Otherwise verifySignature alone decides.
        // Example: counter 2 gives true whatever the signature result.
        return if (GameBusinessSdk.isInterstitialReady()) {
            val counterDefault = GameStorage.instance.loadCounterDefault()
            if (counterDefault == 0) {
                GameBusinessSdk.getAdProvider()
                    ?.verifySignature(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
            } else if (counterDefault == 2) {
                true
            } else false
        } else GameBusinessSdk.getAdProvider()?.verifySignature(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
    }

    /**
     * 发送游戏信息
     */
    fun postGameEvent(gameAppId: String, gameName: String) {
        // Posted on the default EventBus, so only registered subscribers receive it.
        EventBus.getDefault().post(GameSwitchInfo(gameAppId, gameName))
    }

    /**
     * 启动游戏
     */
    fun startGame(gameAppId: String, gameName: String) {
        // Start and restart share one launch path and differ only in the decoded type string they
        // pass.
        launchGameActivity(gameAppId, gameName, StringDecoder.decode(""))
    }

    /**
     * 重启游戏
     */
    fun restartGame(gameAppId: String, gameName: String) {
        launchGameActivity(gameAppId, gameName, StringDecoder.decode(""))
    }

    fun setProcessType(type: Int) {
        GameStorage.instance.saveInt(type)
    }

    /**
     * Ignored when no ad provider is set.
     */
    fun notifyGame(name: String, value: String) {
        GameBusinessSdk.getAdProvider()
            ?.updateGameWidget(name, value)
    }

}
