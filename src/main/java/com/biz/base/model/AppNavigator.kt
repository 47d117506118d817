/*
 * Opens named SceneSdk pages and the system's store and app-details screens. Each SDK method
 * passes one fixed page name to page, which hands SceneSdk an Activity. The two system screens go
 * through start, which adds the new-task flag for non-Activity contexts and drops any launch
 * failure.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.blankj.utilcode.util.ActivityUtils
import com.yao.guang.SceneSdk

/** Opens the maker SDK's own pages (settings rows, agreements, feedback) and the system's app pages. */
object AppNavigator {
    /**
     * A context that is not an Activity is swapped for ActivityUtils' top activity, which is null
     * when no activity is open.
     */
    private fun page(context: Context, name: String) =
        SceneSdk.openPage(context as? Activity ?: ActivityUtils.getTopActivity(), name)

    @JvmStatic fun openFirstSettingItem(context: Context) = page(context, "setting1")
    @JvmStatic fun openSecondSettingItem(context: Context) = page(context, "setting2")
    @JvmStatic fun openThirdSettingItem(context: Context) = page(context, "setting3")
    @JvmStatic fun openFourthSettingItem(context: Context) = page(context, "setting4")
    @JvmStatic fun openSettingPage(context: Context) = page(context, "setting")
    @JvmStatic fun openFeedback(context: Context) = page(context, "feedback")
    @JvmStatic fun openPrivacyPolicy(context: Context) = page(context, "privacyPolicy")
    @JvmStatic fun openUserProtocol(context: Context) = page(context, "userProtocol")
    @JvmStatic fun openSdkSettings(context: Context) = page(context, "sdkSettings")
    @JvmStatic fun showSplash(context: Context) = page(context, "splash")
    @JvmStatic fun showBanner(context: Context) = page(context, "banner")

    @JvmStatic
    fun openAppMarket(context: Context) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))

    @JvmStatic
    fun openAppSettings(context: Context) =
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))

    private fun start(context: Context, intent: Intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, otherwise startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
