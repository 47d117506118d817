/*
 * Web interceptor that serves requests under a proxy URL prefix from files in a local offline
 * directory. For a matching URL, the prefix is swapped for the directory path. The resulting path
 * must resolve inside the directory and exist as a file, and then it is returned as a 200 response
 * streamed from that file, with a MIME type taken from its extension. Every other case, including
 * any exception, falls through to chain.proceed.
 */
package com.biz.base.model

import com.blankj.utilcode.util.FileUtils
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.io.FileInputStream

class OfflineResourceInterceptor(
    private val proxyUrlPrefix: String,
    private val gameOfflineDir: String
) : WebInterceptor {

    companion object {
        private val TAG = StringDecoder.decrypt("")
    }

    override fun shouldInterceptRequest(chain: WebInterceptor.Chain): WebResourceResponse? {
        val request = chain.request()
        val url = request.url.toString()
        try {
            if (!url.startsWith(proxyUrlPrefix)) {
                GameLog.instance.infoTagged(TAG, url + StringDecoder.decrypt(""))
                return chain.proceed(request)
            }
            // 将代理地址映射到本地离线目录
            val localPath = url.replace(proxyUrlPrefix, gameOfflineDir)
            // Rejects paths that ".." segments would lead out of the directory.
            if (!isInsideOfflineDir(localPath)) {
                return chain.proceed(request)
            }
            if (!FileUtils.isFileExists(localPath)) {
                GameLog.instance.infoTagged(TAG, url + StringDecoder.decrypt(""))
                return chain.proceed(request)
            }
            val mimeType = UrlUtils.getMimeType(UrlUtils.getFileExtension(localPath))
            GameLog.instance.infoTagged(TAG, url + StringDecoder.decrypt(""))
            val encoding = ""
            val inputStream = localPath.let { FileInputStream(File(it)) }
            val response = WebResourceResponse(mimeType, encoding, inputStream)
            response.setStatusCodeAndReasonPhrase(200, StringDecoder.decrypt(""))
            return response
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chain.proceed(request)
    }

    private fun isInsideOfflineDir(path: String): Boolean {
        // canonicalFile resolves ".." and links, and the added separator stops a sibling such as
        // "/data/offX/a" from matching the base "/data/off".
        val base = File(gameOfflineDir).canonicalFile.path
        val target = File(path).canonicalFile.path
        val basePrefix = if (base.endsWith(File.separator)) base else base + File.separator
        return target == base || target.startsWith(basePrefix)
    }
}
