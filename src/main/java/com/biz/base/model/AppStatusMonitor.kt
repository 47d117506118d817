package com.biz.base.model

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

object AppStatusMonitor {

    fun init(application: Application) {
        AppUtils.registerAppStatusChangedListener(AppStatusListener())
    }


    class AppStatusListener : Utils.OnAppStatusChangedListener {

        override fun onForeground(activity: Activity) {
            i46.f().q(AppForegroundEvent())
        }

        override fun onBackground(activity: Activity) {
            i46.f().q(AppBackgroundEvent())
        }
    }
}
