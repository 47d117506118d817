package com.biz.base.model

import android.content.Context

/** Values kept in the app's shared preferences. */
object PrefsHelper {
    fun read(context: Context, key: String): String? =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).getString(key, null)
}
