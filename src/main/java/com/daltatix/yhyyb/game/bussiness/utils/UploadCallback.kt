/*
 * OkHttp callback for the form upload started by WebScreenCheckUploader; it only logs the outcome.
 * On success it logs the token host joined with dir and filename; otherwise it logs the response
 * body text.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.biz.base.model.OssUploadToken
import com.biz.base.model.StringDecoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class UploadCallback(val token: OssUploadToken, val dir: String, val filename: String) : Callback {
    override fun onFailure(call: Call, exception: IOException) {
        Log.e(StringDecoder.decrypt(""), StringDecoder.decrypt(""), exception)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            Log.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + token.host + StringDecoder.decrypt("") + dir + "/" + filename)
        } else {
            Log.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + response.body?.string())
        }
    }

}
