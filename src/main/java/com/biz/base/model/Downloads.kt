/*
 * Wraps FileDownloader tasks and spreads each library callback over several DownloadListener
 * methods with the same meaning. DownloadManager sets the library up on the first getInstance and
 * creates tasks. A DownloadTask is set up with chained calls and then run with start. cancel is a
 * pause plus a cancelled flag, so the later paused callback reports a cancel instead of a pause.
 * HtmlFetcher only opens jsoup connections.
 */
package com.biz.base.model

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import org.jsoup.Connection
import org.jsoup.Jsoup

/** File downloads over FileDownloader. */
class DownloadManager private constructor() {

    fun create(url: String): DownloadTask = DownloadTask(FileDownloader.getImpl().create(url))

    fun url(url: String): DownloadTask = create(url)

    companion object {
        // by lazy runs FileDownloader.setup once, on the first getInstance, before any task
        // exists; lazy's default lock keeps that to a single run across threads.
        private val manager by lazy {
            FileDownloader.setup(AppContext.getContext())
            DownloadManager()
        }

        @JvmStatic
        fun getInstance(): DownloadManager = manager
    }
}

class DownloadTask internal constructor(private val task: BaseDownloadTask) {
    /**
     * Set by cancel and cleared by start; read only in paused to tell a cancel from a plain pause.
     */
    private var cancelled = false

    val path: String? get() = task.targetFilePath
    val taskUrl: String get() = task.url
    val taskId: Int get() = task.id

    fun setPath(path: String): DownloadTask = apply { task.setPath(path) }

    /**
     * Sets one automatic retry and at most one progress callback per 100 ms.
     */
    fun applyDefaults(): DownloadTask = apply { task.setAutoRetryTimes(1).setCallbackProgressMinInterval(100) }

    fun addHeader(name: String, value: String): DownloadTask = apply { task.addHeader(name, value) }

    /**
     * Every setter has already written to the task, so build only returns this for call chains.
     */
    fun build(): DownloadTask = this

    fun withListener(listener: DownloadListener): DownloadTask = setListener(listener)

    fun setListener(listener: DownloadListener): DownloadTask = apply {
        task.setListener(object : FileDownloadListener() {
            override fun pending(t: BaseDownloadTask?, soFar: Int, total: Int) = listener.pending(this@DownloadTask, soFar, total)

            override fun started(t: BaseDownloadTask?) {
                listener.onStart(this@DownloadTask)
                // started carries no byte counts, so 0 and the task's own smallFileTotalBytes are
                // passed.
                listener.onDownloadStart(this@DownloadTask, 0, task.smallFileTotalBytes)
            }

            override fun progress(t: BaseDownloadTask?, soFar: Int, total: Int) {
                listener.onProgress(this@DownloadTask, soFar, total)
                listener.progress(this@DownloadTask, soFar, total)
                listener.onDownloadProgress(this@DownloadTask, soFar, total)
            }

            override fun retry(t: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFar: Int) {
                // The retry callback gives no total, so the total is read from the task; the
                // exception and retry count are not passed on.
                listener.onRetry(this@DownloadTask, soFar, task.smallFileTotalBytes)
                listener.onDownloadRetry(this@DownloadTask, soFar, task.smallFileTotalBytes)
            }

            // Every success name is called in turn, so a listener that overrides several of them
            // gets one call for each.
            override fun completed(t: BaseDownloadTask?) {
                listener.onComplete(this@DownloadTask)
                listener.onCompleted(this@DownloadTask)
                listener.completed(this@DownloadTask)
                listener.onDownloadSuccess(this@DownloadTask)
            }

            override fun paused(t: BaseDownloadTask?, soFar: Int, total: Int) {
                // cancel pauses the task, so the library reports it through paused. Example: start
                // then cancel gives onCancelled and onDownloadCancel, while a pause with the flag
                // clear gives onPaused and paused.
                if (cancelled) {
                    listener.onCancelled(this@DownloadTask)
                    listener.onDownloadCancel(this@DownloadTask)
                } else {
                    listener.onPaused(this@DownloadTask, soFar, total)
                    listener.paused(this@DownloadTask, soFar, total)
                }
            }

            override fun error(t: BaseDownloadTask?, e: Throwable?) {
                listener.onError(this@DownloadTask, e)
                listener.error(this@DownloadTask, e)
                listener.onDownloadFailed(this@DownloadTask, e)
            }

            override fun warn(t: BaseDownloadTask?) = listener.warn(this@DownloadTask)
        })
    }

    fun start() {
        // Cleared before starting, so after a restart any later pause is reported as a pause, not
        // a cancel.
        cancelled = false
        task.start()
    }

    fun cancel() {
        cancelled = true
        task.pause()
    }
}

/** Download events; each event is reported under every name the callers implement. */
interface DownloadListener {
    /**
     * Every method has an empty default, so implementers override only the names they listen for.
     */
    fun pending(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onStart(task: DownloadTask?) {}
    fun onDownloadStart(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun progress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onDownloadProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onRetry(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onDownloadRetry(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onComplete(task: DownloadTask?) {}
    fun onCompleted(task: DownloadTask?) {}
    fun completed(task: DownloadTask?) {}
    fun onDownloadSuccess(task: DownloadTask?) {}
    fun onPaused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun paused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    fun onCancelled(task: DownloadTask?) {}
    fun onDownloadCancel(task: DownloadTask?) {}
    fun onError(task: DownloadTask?, e: Throwable?) {}
    fun error(task: DownloadTask?, e: Throwable?) {}
    fun onDownloadFailed(task: DownloadTask?, e: Throwable?) {}
    fun warn(task: DownloadTask?) {}
}

/**
 * An abstract class that lets code extend a listener type while keeping every default.
 */
abstract class DownloadTaskListener : DownloadListener

/** HTML pages over jsoup. */
object HtmlFetcher {
    /**
     * Returns an unsent jsoup Connection; the caller sets its options and then calls get or
     * execute.
     */
    fun connect(url: String): Connection = Jsoup.connect(url)
}
