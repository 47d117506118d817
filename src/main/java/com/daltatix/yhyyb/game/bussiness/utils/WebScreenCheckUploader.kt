/*
 * Uploads a local file as a multipart form to the host named in an OssUploadToken. upload hands
 * the work to a new thread. uploadFile names the file, asks GameHttpApi.fetchBanner for a token,
 * and on success posts the form through a shared OkHttpClient, with UploadCallback logging the
 * reply. Nothing is reported back to the caller of upload.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.biz.base.model.GameHttpApi
import com.biz.base.model.OssUploadToken
import com.biz.base.model.StringDecoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class WebScreenCheckUploader {

    /**
     * Created on the first upload and reused by every later one, so all uploads share one client.
     */
    private val okHttpClient by lazy { OkHttpClient() }

    fun upload(dir: String, filePath: String) {
        // The MD5 read and the token request start off the caller's thread; upload returns at
        // once.
        Thread { uploadFile(filePath, dir, this) }.start()
    }

    private fun uploadFile(filePath: String, dir: String, uploader: WebScreenCheckUploader) {
        // A missing file ends the upload silently, before any token is requested.
        if (!FileUtils.isFileExists(filePath)) return
        val file = File(filePath)
        // Naming by content MD5 means identical files get the same remote name. The current time
        // is used only when hashing returns null.
        val filename = (FileUtils.getFileMD5ToString(file)
            ?: System.currentTimeMillis().toString()) + StringDecoder.decrypt("")
        GameHttpApi.fetchBanner(object : GameHttpApi.Callback2<OssUploadToken> {
            override fun onResult(success: Boolean, token: OssUploadToken?, msg: String?, code: String?) {
                // A failed request or a null token drops the upload without logging anything.
                if (success && token != null) {
                    val requestFile = file.asRequestBody(StringDecoder.decrypt("").toMediaTypeOrNull())
                    // The remote key is a fixed prefix, then dir, then the content-derived name.
                    // For example, with dir "logs" it ends in "logs/" followed by filename.
                    val remoteFilename = StringDecoder.decrypt("") + "$dir/$filename"
                    // The token's policy, accessid, callback and signature go in as form fields,
                    // and the file part is added after all the other fields.
                    val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(StringDecoder.decrypt(""), filename)
                        .addFormDataPart(StringDecoder.decrypt(""), remoteFilename)
                        .addFormDataPart(StringDecoder.decrypt(""), token.policy)
                        .addFormDataPart(StringDecoder.decrypt(""), token.accessid)
                        .addFormDataPart(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .addFormDataPart(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .addFormDataPart(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .addFormDataPart(StringDecoder.decrypt(""), token.callback)
                        .addFormDataPart(StringDecoder.decrypt(""), token.signature)
                        .addFormDataPart(StringDecoder.decrypt(""), filename, requestFile)
                        .build()
                    val request = Request.Builder().url(token.host).post(body).build()
                    Log.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + token.host)
                    // enqueue returns immediately; the outcome is seen only in UploadCallback,
                    // which runs on OkHttp's own thread.
                    uploader.okHttpClient.newCall(request)
                        .enqueue(UploadCallback(token, dir, filename))
                }
            }
        })
    }

}
