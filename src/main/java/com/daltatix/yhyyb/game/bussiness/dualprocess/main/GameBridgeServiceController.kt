/*
 * Process-wide ServiceConnection that binds to GameProcessManagerService, keeps its
 * IOptionsService proxy and forwards enableGames and enableMiniGames changes from GameBusinessSdk
 * to it. initialize, called from GameBridgeService.onCreate, starts both the binding and the
 * listener. When the other process's binder dies, the proxy is dropped, a toast is shown,
 * GameBusinessActivity may be finished, and the service is bound again.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.GameLog
import com.biz.base.model.IOptionsService
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessManagerService
import kotlin.LazyThreadSafetyMode

class GameBridgeServiceController private constructor() : ServiceConnection {

    companion object {
        val instance: GameBridgeServiceController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameBridgeServiceController()
        }
    }

    /**
     * Null before onServiceConnected and after a disconnect or binder death.
     */
    private var remoteService: IOptionsService? = null

    private fun bindService(context: Context) {
        val serviceIntent = Intent(context, GameProcessManagerService::class.java)
        // BIND_AUTO_CREATE creates the target service if it is not running.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    fun initialize(context: Context) {
        bindService(context)
        // Option changes arriving while remoteService is null are neither delivered nor queued.
        GameBusinessSdk.addGameListener { enableGames, enableMiniGames ->
            GameLog.instance.info(StringDecoder.decrypt(""))

            // 调用接口 IOptionsService 方法来设置状态
            remoteService?.setOptions(enableGames, enableMiniGames)
        }
    }

    /**
     * False while unbound.
     */
    fun isRemoteReady(): Boolean = remoteService?.isEnabled() ?: false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        GameLog.instance.info(StringDecoder.decrypt(""))
        remoteService = IOptionsService.OptionsServiceStub.asInterface(service)
        // Registering on the raw binder makes a crash of the other process call binderDied.
        service?.linkToDeath(deathRecipient, 0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        GameLog.instance.info(StringDecoder.decrypt(""))
        remoteService = null
    }

    // ------------------------------------------------------------- 游戏进程异常终止 --------------------------------------------------------------
    private val deathRecipient = BinderDeathListener()

    private inner class BinderDeathListener : IBinder.DeathRecipient {

        override fun binderDied() {
            GameLog.instance.info(StringDecoder.decrypt(""))
            // Unlinks before clearing the field, since the binder is reachable only through
            // remoteService.
            remoteService?.asBinder()?.unlinkToDeath(this, 0)
            remoteService = null
            // The restart runs on the UI thread because it shows a toast and finishes an activity.
            ThreadUtils.runOnUiThread { restartProcess(this@GameBridgeServiceController) }
        }

        private fun restartProcess(context: GameBridgeServiceController) {
            ToastUtils.showShort(StringDecoder.decrypt(""))

            // 关闭聚合游戏Activity
            val adNotAllowed = GameBusinessSdk.adProvider?.isVipOrSpecial()
            // Only true when adProvider is non-null and isVipOrSpecial returns false; a null
            // provider leaves the activity open.
            if (adNotAllowed == false) {
                ActivityUtils.finishActivity(GameBusinessActivity::class.java)
            }

            // 尝试重启游戏进程
            context.bindService(GameBusinessSdk.application)
        }
    }
}
