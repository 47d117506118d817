/*
 * Holds the credentials for an object-storage upload, built from a JSON response by fromJson.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 上传对象存储鉴权Bean
 */
data class OssUploadToken(
    val accessid: String,
    val policy: String,
    val signature: String,
    val callback: String,
    val dir: String,
    val host: String
) {
    companion object{
        /**
         * Returns null only when the object itself is null. Absent keys become empty strings, so a
         * non-null token can still have blank fields.
         */
        fun fromJson(json: JSONObject?): OssUploadToken? {
            json ?: return null
            return OssUploadToken(
                accessid = json.optString(StringDecoder.decrypt(""), ""),
                policy = json.optString(StringDecoder.decrypt(""), ""),
                signature = json.optString(StringDecoder.decrypt(""), ""),
                dir = json.optString(StringDecoder.decrypt(""), ""),
                host = json.optString(StringDecoder.decrypt(""), ""),
                callback = json.optString(StringDecoder.decrypt(""), "")
            )
        }
    }
}
