/*
 * Publishes one dynamic launcher shortcut whose labels show the account balance and whose tap
 * opens InnerLaunchDispatchActivity with a GameSwitchEvent. addShortcut and refreshShortcut both
 * skip old API levels, then build and push it, printing and swallowing any exception. The id is
 * fixed, so each push updates the same shortcut.
 */
package com.biz.base.model

import android.app.Application
import android.content.Intent
import android.os.Build

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.blankj.utilcode.util.AppUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity

import java.math.RoundingMode

object DynamicShortcutHelper {

    @JvmField
    val shortcutSuffix = StringDecoder.decrypt("")

    /**
     * Prefixing the package name keeps the id unique to this app, e.g. package a.b with suffix s
     * gives a.b.s.
     */
    private fun qualifiedShortcutId(suffix: String): String = AppUtils.getAppPackageName() + "." + suffix

    private fun pushShortcut(app: Application) {
        val shortcutId = qualifiedShortcutId(shortcutSuffix)

        val launchIntent = InnerLaunchDispatchActivity.Companion.createIntent(
            app,
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            GameSwitchEvent(StringDecoder.decrypt(""), trigger = StringDecoder.decrypt(""))
        )

        val balance = AccountManager.getInstance().getBalance()
        // Balances below 1.0 show fixed text; otherwise the value is cut, not rounded, to two
        // decimals via its string form, so 12.349 becomes 12.34.
        val balanceText = if (balance < 1.0) {
            StringDecoder.decrypt("")
        } else {
            balance.toString().toBigDecimal().setScale(2, RoundingMode.DOWN).toString()
        }

        val shortcut = ShortcutInfoCompat.Builder(app, shortcutId)
            .setShortLabel(balanceText+StringDecoder.decrypt(""))
            .setLongLabel(balanceText+StringDecoder.decrypt(""))
            .setIcon(IconCompat.createWithResource(app, R.mipmap.img_dynamic_shortcut_user))
            .setIntent(launchIntent)
            .build()

        ShortcutManagerCompat.pushDynamicShortcut(app, shortcut)
    }

    fun addShortcut(application: Application) {
        try {
            // Dynamic shortcuts need API 25 (N_MR1), so older devices return without doing
            // anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return
            }
            pushShortcut(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshShortcut(application: Application) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return
            }
            pushShortcut(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
