/*
 * Runs web request interceptors in order: each proceed hands the request to the interceptor at
 * index, giving it a new chain that points at the next one.
 */
package com.biz.base.model

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

class InterceptorChain(
	private val interceptors: List<WebInterceptor>,
	private val index: Int,
	private val request: WebResourceRequest
) : WebInterceptor.Chain {

	override fun proceed(request: WebResourceRequest): WebResourceResponse? {
		// Past the last interceptor the chain returns null, meaning no response was supplied.
		return if (index >= interceptors.size) {
			null
		} else {
			// The new chain carries the request passed to proceed, so an interceptor can replace
			// it for later ones.
			interceptors[index].shouldInterceptRequest(InterceptorChain(interceptors, index + 1, request))
		}
	}

	override fun request() = request
}
