/*
 * Base page-loading callback on an ItemHolder whose hooks default to doing nothing. URL loads are
 * not overridden, and SSL errors cancel through the handler.
 */
package com.biz.base.model

import android.graphics.Bitmap

abstract class SimpleCallback {
    open fun onReceivedError(view: ItemHolder, onlyMainFrame: Boolean, error: Int, description: String?, failingUrl: String?) {}

    open fun shouldOverrideUrlLoading(view: ItemHolder, url: String): Boolean = false

    open fun onPageFinished(view: ItemHolder, url: String?) {}

    open fun onReceivedSslError(view: ItemHolder, handler: SslErrorAction, error: SslErrorInfo) {
        handler.cancel()
    }

    open fun onPageStarted(view: ItemHolder, url: String?, favicon: Bitmap?) {}
}
