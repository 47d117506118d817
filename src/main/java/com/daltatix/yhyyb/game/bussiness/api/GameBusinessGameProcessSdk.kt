/*
 * Initializes this process's SDK state once, in a fixed order: store the Application, set a
 * WebView data directory suffix from the current process name, keep the status provider, start
 * Koin with the game-process module, initialize Utils and MMKV, then refresh the process manager.
 * The initialized guard makes repeated calls no-ops. The stored provider backs both boolean
 * getters, which return false until init runs.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.biz.base.model.AppFlags
import com.biz.base.model.KoinStarter
import com.biz.base.model.X5CoreManager
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.gameProcessModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger

object GameBusinessGameProcessSdk {

    private var initialized = false
    private var statusProvider: AppFlags? = null

    @get:JvmName("application")
    lateinit var application: Application

    fun getApplication(): Application = application

    private val processManager = X5CoreManager()

    fun init(application: Application, statusProvider: AppFlags) {
        if (initialized) return
        this.application = application

        // The suffix comes from the current process name, so each process that runs this init gets
        // its own WebView data directory suffix.
        WebView.setDataDirectorySuffix(QbSdk.getCurrentProcessName(application))
        this.statusProvider = statusProvider

        // 初始化 Koin 游戏进程模块。
        KoinStarter.start {
            androidLogger()
            androidContext(application)
            modules(gameProcessModule())
        }

        // 初始化进程内基础能力。
        Utils.init(application)
        MMKV.initialize(application)

        updateProcessState(false)
        // Set only after every step returns, so if any step throws, a later init call runs the
        // whole sequence again.
        initialized = true
    }

    /**
     * 返回状态提供者的日志开关，未设置时为 false。
     */
    val isReady: Boolean
        get() = statusProvider?.enableLog ?: false

    /**
     * 返回状态提供者的调试模式开关，未设置时为 false。
     */
    val isRunning: Boolean
        get() = statusProvider?.isDebugMode ?: false

    /**
     * 刷新游戏进程管理器的初始化状态。
     */
    fun updateProcessState(isForeground: Boolean) {
        // Reads the lateinit application, so calling this before init throws
        // UninitializedPropertyAccessException.
        processManager.initIfReadyWithLog(application, isForeground)
    }

}
