package com.biz.base.model

import android.content.Context
import org.json.JSONObject

/** The common parameters every H5 page and request gets (app, channel, version, device). */
object CommonParams {
    @JvmStatic
    fun create(context: Context): JSONObject = JSONObject(AppContext.createRequestHeader(context))
}
