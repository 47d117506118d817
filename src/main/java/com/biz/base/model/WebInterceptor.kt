/*
 * Contract of a resource-interceptor link: it reads the chain's request and either returns its own
 * response or hands a request on through proceed, both as nullable responses.
 */
package com.biz.base.model

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** One link of the game resource interceptor chain. */
interface WebInterceptor {
    fun shouldInterceptRequest(chain: Chain): WebResourceResponse?

    interface Chain {
        fun request(): WebResourceRequest
        fun proceed(request: WebResourceRequest): WebResourceResponse?
    }
}
