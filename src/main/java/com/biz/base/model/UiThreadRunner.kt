package com.biz.base.model

import com.blankj.utilcode.util.ThreadUtils

object UiThreadRunner {
    @JvmStatic
    fun run(action: Runnable) = ThreadUtils.runOnUiThread(action)
}
