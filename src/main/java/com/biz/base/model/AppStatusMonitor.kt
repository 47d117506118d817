/*
 * Turns the app's foreground and background changes, as reported by the utility library, into
 * EventBus posts so subscribers need no listener of their own. init registers a new listener
 * instance each time it is called.
 */
package com.biz.base.model

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import org.greenrobot.eventbus.EventBus

object AppStatusMonitor {

    fun init(application: Application) {
        AppUtils.registerAppStatusChangedListener(AppStatusListener())
    }


    class AppStatusListener : Utils.OnAppStatusChangedListener {

        /**
         * Each change posts a new event object on the default bus; the activity is not passed on.
         */
        override fun onForeground(activity: Activity) {
            EventBus.getDefault().post(AppForegroundEvent())
        }

        override fun onBackground(activity: Activity) {
            EventBus.getDefault().post(AppBackgroundEvent())
        }
    }
}
