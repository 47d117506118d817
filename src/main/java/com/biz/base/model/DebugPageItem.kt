package com.biz.base.model

import android.app.Activity
import android.content.Context

/** One entry of the debug menu. */
interface DebugPageItem {
    fun getName(): Int
    fun getIcon(): Int
    fun onInit(context: Context?)
    fun onClick(activity: Activity): Boolean
}
