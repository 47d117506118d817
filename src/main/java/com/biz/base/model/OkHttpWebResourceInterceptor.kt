/*
 * Serves chosen web view resource requests through a private OkHttp client with a disk cache, so
 * the chain does not load them. shouldInterceptRequest asks shouldCache whether the URL qualifies,
 * using a prefix check and a key lookup in the shared cacheStore. It then rebuilds the request
 * with the web view's headers, minus a filtered set, and runs it synchronously. The body, MIME
 * type, encoding, status and headers are wrapped in a WebResourceResponse. A URL that does not
 * qualify, a status that is not accepted, a missing body or any exception falls back to
 * chain.proceed with the original request.
 */
package com.biz.base.model

import com.blankj.utilcode.util.StringUtils
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * cacheDirectory and cacheSize only configure the Cache built in init and are not kept as fields.
 */
class OkHttpWebResourceInterceptor(
    cacheDirectory: File,
    cacheSize: Long,
    private val cacheStore: CaseInsensitiveSet
) : WebInterceptor {

    companion object {
        private val TAG = StringCipher.decode("")
    }


    private val client: OkHttpClient

    init {
        val cache = Cache(cacheDirectory, cacheSize)
        // Redirects are not followed, so a 3xx comes back as is and is rejected by
        // isCacheableStatus, which sends it to the chain. Connect and read each time out after 20
        // seconds.
        client = OkHttpClient.Builder().cache(cache).followRedirects(false).followSslRedirects(false)
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
    }

    /**
     * Copies the web view's headers onto the builder, skipping any name that isIgnoredHeader
     * matches. A null map adds nothing.
     */
    private fun addRequestHeaders(requestBuilder: Request.Builder, requestHeaders: Map<String, String>?) {
        if (requestHeaders == null) {
            return
        }
        for ((requestKey, requestValue) in requestHeaders) {
            if (isIgnoredHeader(requestKey)) {
                continue
            }
            // Removing first keeps a single value per name on the builder instead of adding a
            // second one.
            requestBuilder.removeHeader(requestKey)
            requestBuilder.addHeader(requestKey, requestValue)
        }
    }

    /**
     * Empty URLs and URLs without the fixed prefix never qualify. Otherwise the key from
     * UrlUtils.getKey must be non-empty and present in cacheStore.
     */
    private fun shouldCache(url: String): Boolean {
        if (StringUtils.isEmpty(url)) {
            return false
        }
        if (!url.startsWith(StringCipher.decode(""))) {
            return false
        }
        val key = UrlUtils.getKey(url)
        return if (StringUtils.isEmpty(key)) false else cacheStore.contains(key)
    }

    /**
     * Accepts 100 to 599 except 300 to 399. For example, 200 and 404 pass, while 302 and 600 go
     * back to the chain.
     */
    private fun isCacheableStatus(response: Response): Boolean {
        val status = response.code
        return if (status in 100..599 && status !in 300..399) {
            true
        } else false
    }

    /**
     * True when the name matches any of seven decoded names, ignoring case.
     */
    private fun isIgnoredHeader(header: String): Boolean {
        return StringCipher.decode("").equals(header, ignoreCase = true) ||
                StringCipher.decode("").equals(header, ignoreCase = true) || StringCipher.decode("").equals(header, ignoreCase = true) || StringCipher.decode("").equals(
            header,
            ignoreCase = true
        ) || StringCipher.decode("").equals(header, ignoreCase = true) || StringCipher.decode("").equals(header, ignoreCase = true)
                || StringCipher.decode("").equals(header, ignoreCase = true)
    }

    override fun shouldInterceptRequest(chain: WebInterceptor.Chain): WebResourceResponse? {
        val request = chain.request()
        val requestUrl = request.url.toString()
        val requestHeaders = request.getRequestHeaders()
        AppLogger.info(TAG, StringCipher.decode("") + requestUrl + StringCipher.decode("") + requestHeaders)
        if (!shouldCache(requestUrl)) {
            AppLogger.info(TAG, StringCipher.decode(""))
            return chain.proceed(request)
        }
        return try {
            // The new request is built from the URL string alone, so the original method and body
            // are not carried over and OkHttp's default GET is used.
            val requestBuilder = Request.Builder().url(requestUrl)
            addRequestHeaders(requestBuilder, requestHeaders)
            val okRequest = requestBuilder.build()
            // Blocks the calling thread until the response arrives or a 20-second timeout throws
            // into the catch below.
            val okResponse = client.newCall(okRequest).execute()
            if (!isCacheableStatus(okResponse)) {
                AppLogger.info(TAG, StringCipher.decode("") + okResponse.code)
                return chain.proceed(request)
            }
            // Despite its name, networkResponse holds cacheResponse, which is non-null when the
            // OkHttp cache took part. Here it only chooses the log message.
            val networkResponse = okResponse.cacheResponse
            AppLogger.info(TAG, StringCipher.decode(if (networkResponse != null) "" else ""))
            val body: ResponseBody = okResponse.body ?: run {
                AppLogger.info(TAG, StringCipher.decode(""))
                return chain.proceed(request)
            }
            val contentType = body.contentType()
            // With no content type on the body, the MIME type is guessed from the URL, or is empty
            // if no guess is made. Otherwise the header is used, with contentType.type as
            // fallback; for text/html that fallback is "text".
            val mimeType = if (contentType == null) UrlUtils.guessMimeType(requestUrl).orEmpty() else okResponse.header(StringCipher.decode(""), contentType.type)
            val encoding = okResponse.header(StringCipher.decode(""), "")
            AppLogger.info(TAG, StringCipher.decode("") + mimeType + StringCipher.decode("") + encoding)
            // The body stream is handed over unread, and the web view consumes it.
            val response: WebResourceResponse = WebResourceResponse(mimeType, encoding, body.byteStream())
            // An empty reason phrase is replaced by a fixed decoded fallback before being set.
            val message = okResponse.message.takeIf { it.isNotEmpty() } ?: StringCipher.decode("")
            AppLogger.info(TAG, StringCipher.decode("") + okResponse.code + StringCipher.decode("") + message)
            response.setStatusCodeAndReasonPhrase(okResponse.code, message)
            // NetUtils turns the multimap into one joined value per header name, as
            // responseHeaders expects.
            response.responseHeaders = NetUtils.joinHeaderValues(okResponse.headers.toMultimap())
            response
        } catch (e: Exception) {
            e.printStackTrace()
            chain.proceed(request)
        }
    }
}
