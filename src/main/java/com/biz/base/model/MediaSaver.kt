/*
 * Saves a remote image or video to the device. saveImage and saveVideo first request a runtime
 * permission through PermissionUtils, and a download starts only once it is granted, into a file
 * under the external cache directory. When the download completes, MediaSaver2 saves that file as
 * an image or a video, and the caller's MediaSaveCallback then gets onSuccess or onError. Denial,
 * a failed download and a failed save all end in onError with a MediaSaveError.
 */
package com.biz.base.model

import android.content.Context
import com.biz.base.model.StringDecoder.decrypt
import com.biz.base.utils.MediaSaveError
import com.biz.base.utils.MediaTyeInfo
import com.blankj.utilcode.util.PermissionUtils
import java.io.File

object MediaSaver {

    /**
     * The path computed here is also passed to DownloadCallback, so the finished file can be found
     * by the same path.
     */
    private fun download(context: Context , url:String, info: MediaTyeInfo, callback: MediaSaveCallback) {
        val path = buildFilePath(context, info, url)
        DownloadManager.getInstance().create(url)
                .setPath(path)
                .applyDefaults()
                .setListener(DownloadCallback(info ,context, path, callback))
                .start()
    }

    private fun requestPermissionAndDownload(context: Context , url: String, info: MediaTyeInfo, callback: MediaSaveCallback) {
        PermissionUtils.permission(
                decrypt("")
        ).callback(
            PermissionCallback(context,url ,info,callback)
        ).request()
    }

    private fun buildFilePath(context: Context, info: MediaTyeInfo, url: String): String {
        val b = StringBuilder().apply {
            // If externalCacheDir is null, append writes the text null, so the path starts with
            // that instead of throwing.
            append(context.externalCacheDir?.absolutePath)
            append(File.separator)
            append(decrypt(""))
            append(File.separator)
            append(when(info) {
                // The current time in milliseconds keeps file names apart, so repeated saves do
                // not overwrite each other unless two start in the same millisecond.
                MediaTyeInfo.VIDEO -> decrypt("")+System.currentTimeMillis()+decrypt("")
                MediaTyeInfo.IMAGE ->  decrypt("")+System.currentTimeMillis()+decrypt("")
            })
        }
        return b.toString()
    }

    fun saveImage(context: Context, url: String, callback: MediaSaveCallback) {
        requestPermissionAndDownload(context, url ,MediaTyeInfo.IMAGE , callback)
    }

    fun saveVideo(context: Context, url: String, callback: MediaSaveCallback) {
        requestPermissionAndDownload(context, url ,MediaTyeInfo.VIDEO , callback)
    }

    private class PermissionCallback(
        private val context: Context, private val url: String,
        private val info: MediaTyeInfo, private val callback: MediaSaveCallback
    ) : PermissionUtils.SimpleCallback {
        override fun onGranted() = download(context, url, info, callback)

        /**
         * A denial reports the url, since no file path exists yet.
         */
        override fun onDenied() = callback.onError(MediaSaveError(url))
    }

    private class DownloadCallback(
        private val info: MediaTyeInfo, private val context: Context,
        private val path: String, private val callback: MediaSaveCallback
    ) : DownloadListener {
        override fun onCompleted(task: DownloadTask?) {
            // The media type fixed at the first call picks the MediaSaver2 method, and a false
            // result becomes an error carrying the path.
            val saved = if (info == MediaTyeInfo.IMAGE) MediaSaver2.saveImageFile(context, path) else MediaSaver2.saveVideoFile(context, path)
            if (saved) callback.onSuccess() else callback.onError(MediaSaveError(path))
        }

        /**
         * Uses the exception message when there is one, otherwise the local path.
         */
        override fun onError(task: DownloadTask?, e: Throwable?) = callback.onError(MediaSaveError(e?.message ?: path))
    }
}
