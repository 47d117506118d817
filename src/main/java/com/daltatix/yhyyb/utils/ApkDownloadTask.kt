/*
 * A Runnable that downloads on whatever thread runs it. It executes one OkHttp call, streams the
 * body to path in 8 KB chunks, reports progress after each chunk and then success. Any exception,
 * including a missing body or a non-success code, goes to onFail. All callbacks run on the
 * download thread.
 */
package com.daltatix.yhyyb.utils

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads one APK to [path]; reports progress, the saved file or the failure. */
class ApkDownloadTask(
    private val client: OkHttpClient,
    val url: String,
    val path: String,
    private val callback: Callback,
) : Runnable {
    interface Callback {
        fun onProgress(percent: Int)
        fun onSuccess(file: File)
        fun onFail(e: Exception)
    }

    override fun run() {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body ?: throw IllegalStateException("empty body ${response.code}")
                if (!response.isSuccessful) throw IllegalStateException("http ${response.code}")
                val file = File(path)
                // Creates missing parent folders. If that fails, the error surfaces later as an
                // exception from outputStream.
                file.parentFile?.mkdirs()
                // contentLength is -1 when the size is unknown, and then no progress is reported
                // at all.
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Long math keeps done * 100 from overflowing. Example: with total
                            // 20000, reads of 8192, 8192 and 3616 report 40, 81 and 100.
                            if (total > 0) callback.onProgress((done * 100 / total).toInt())
                        }
                    }
                }
                // Runs inside use, so the response closes after onSuccess returns. An exception
                // thrown by onSuccess or onProgress also reaches onFail.
                callback.onSuccess(file)
            }
        } catch (e: Exception) {
            callback.onFail(e)
        }
    }
}
