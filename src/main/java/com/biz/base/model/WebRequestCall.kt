package com.biz.base.model

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** Answers a game page's resource request (offline package, cache), or null to let the WebView load it. */
interface WebRequestCall {
    fun call(request: WebResourceRequest): WebResourceResponse?
}
