package com.biz.base.model

import android.graphics.Bitmap

abstract class SimpleCallback {
    open fun onResult(holder: ItemHolder, success: Boolean, code: Int, message: String?, details: String?) {}

    open fun onIntercept(holder: ItemHolder, message: String): Boolean = false

    open fun onMessage(holder: ItemHolder, message: String?) {}

    open fun onCancel(holder: ItemHolder, handler: SslErrorAction, error: SslErrorInfo) {
        handler.cancel()
    }

    open fun onImage(holder: ItemHolder, url: String?, image: Bitmap?) {}
}
