package com.daltatix.yhyyb

import android.app.Activity
import android.app.Application
import com.biz.base.model.AdGameInitializer
import com.biz.base.model.AnalyticsManager
import com.biz.base.model.AppContext
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.DebugPageInitializer
import com.biz.base.model.GameSdkManager
import com.biz.base.model.NotificationHelper
import com.biz.base.model.ShareHelper

/** The application: sets up the base library and the game SDK in the main process, the game side in the game process. */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        if (AppContext.isMainProcess(this)) {
            GameSdkManager.getInstance().attach(this)
            AppLifecycleManager.getInstance().initOnAppStart(this)
            AppLifecycleManager.getInstance().registerCallbacks(this)
            ShareHelper.getInstance().preInitUmeng(this)
            DebugPageInitializer.initDebugPage(this)
            GameSdkManager.getInstance().initSdk(this)
            NotificationHelper.startGameService(this)
        } else {
            GameSdkManager.getInstance().initGameProcess(this)
        }
    }

    companion object {
        /** The SDKs that may only start once the user has agreed (called from the splash screen). */
        @JvmStatic
        fun initSceneSdk(application: Application, activity: Activity) {
            AnalyticsManager.getInstance().initSensorsWithActivity(application, activity)
            ShareHelper.getInstance().initUmeng(application)
            AdGameInitializer.buildConfig(application)
        }
    }
}
