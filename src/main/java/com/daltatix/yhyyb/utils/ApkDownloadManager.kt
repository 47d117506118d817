/*
 * Starts APK downloads in the background: the single shared instance wraps each request in an
 * ApkDownloadTask that uses one lazily created OkHttpClient, and runs it on a cached thread pool.
 */
package com.daltatix.yhyyb.utils

import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class ApkDownloadManager private constructor() {
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun download(url: String, path: String, listener: ApkDownloadTask.Callback): ApkDownloadTask {
        val task = ApkDownloadTask(client, url, path, listener)
        // execute returns before the task has run, so the task handed back may still be in
        // progress.
        executor.execute(task)
        return task
    }

    companion object {
        val instance: ApkDownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApkDownloadManager() }
    }
}
