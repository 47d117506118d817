/*
 * Sends a web resource request through the interceptors by building a new InterceptorChain at
 * index 0 for each call and proceeding with it. The response may be null.
 */
package com.biz.base.model

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/**
 * 拦截器链
 */
class RequestInterceptorChain(private val interceptors: List<WebInterceptor>) : WebRequestCall {
    override fun call(request: WebResourceRequest): WebResourceResponse? =
        InterceptorChain(interceptors, 0, request)
            .proceed(request)
}
