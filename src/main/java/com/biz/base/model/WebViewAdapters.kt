/*
 * Forwards page events from both the system WebView and the X5 (TBS) WebView to one SimpleCallback
 * and one ListenerAdapter. Each adapter passes the given holder instead of the engine's own view,
 * so callers handle both engines alike. SSL handlers and errors are wrapped in the holder's
 * wrapper classes, a null title becomes an empty string, and URL-loading decisions come from the
 * callback's return value.
 */
package com.biz.base.model

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.smtt.sdk.WebView as X5WebView

/** System engine: forwards WebViewClient events to the engine-neutral [SimpleCallback]. */
fun WebViewClientAdapter(client: SimpleCallback, holder: SystemWebView): WebViewClient = object : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = client.onPageStarted(holder, url, favicon)
    override fun onPageFinished(view: WebView, url: String?) = client.onPageFinished(holder, url)
    // The system callback reports errors for any frame, so isForMainFrame is passed on as given.
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
        client.onReceivedError(holder, request.isForMainFrame, error.errorCode, error.description?.toString(), request.url?.toString())
    // The platform SslErrorHandler and SslError are wrapped, so the callback gets engine-neutral
    // types for both engines.
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
        client.onReceivedSslError(holder, SystemWebView.SslErrorHandlerWrapper(handler), SystemWebView.SslErrorWrapper(error))
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        client.shouldOverrideUrlLoading(holder, request.url.toString())
}

fun WebChromeClientAdapter(client: ListenerAdapter, holder: SystemWebView): WebChromeClient = object : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) = client.onProgressChanged(holder, newProgress)
    // A null title becomes "", so the listener always gets a string.
    override fun onReceivedTitle(view: WebView, title: String?) = client.onReceivedTitle(holder, title ?: "")
}

/** X5 engine (DWebView): the same forwarding over the TBS client classes. */
internal fun WebViewClientAdapter(client: SimpleCallback, holder: SystemWebViewProvider): com.tencent.smtt.sdk.WebViewClient =
    object : com.tencent.smtt.sdk.WebViewClient() {
        override fun onPageStarted(view: X5WebView, url: String?, favicon: Bitmap?) = client.onPageStarted(holder, url, favicon)
        override fun onPageFinished(view: X5WebView, url: String?) = client.onPageFinished(holder, url)
        // This X5 callback carries no request, so every error is reported as a main-frame error
        // with the failing URL as given.
        override fun onReceivedError(view: X5WebView, errorCode: Int, description: String?, failingUrl: String?) =
            client.onReceivedError(holder, true, errorCode, description, failingUrl)
        override fun onReceivedSslError(
            view: X5WebView, handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler,
            error: com.tencent.smtt.export.external.interfaces.SslError,
        ) = client.onReceivedSslError(holder, SystemWebViewProvider.SslErrorHandlerWrapper(handler), SystemWebViewProvider.SslErrorWrapper(error))
        override fun shouldOverrideUrlLoading(view: X5WebView, url: String): Boolean = client.shouldOverrideUrlLoading(holder, url)
    }

internal fun WebChromeClientAdapter(client: ListenerAdapter, holder: SystemWebViewProvider): com.tencent.smtt.sdk.WebChromeClient =
    object : com.tencent.smtt.sdk.WebChromeClient() {
        override fun onProgressChanged(view: X5WebView, newProgress: Int) = client.onProgressChanged(holder, newProgress)
        override fun onReceivedTitle(view: X5WebView, title: String?) = client.onReceivedTitle(holder, title ?: "")
    }
