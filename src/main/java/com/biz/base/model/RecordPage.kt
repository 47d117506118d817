/*
 * Builds a RecordPage from a paged JSON object, reading the current, size, total and pages
 * counters and a list of AppProduct records, with every key passed through decrypt. A null object
 * yields null, and a missing counter defaults to 0.
 */
package com.biz.base.model

import com.biz.base.model.StringDecoder.decrypt
import org.json.JSONObject

// 分页数据
data class RecordPage(
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<AppProduct> = emptyList(),
) {
    companion object {
        fun fromJson(obj: JSONObject?): RecordPage? {
            obj ?: return null
            val recordsJson = obj.optJSONArray(decrypt(""))
            val records = mutableListOf<AppProduct>()
            // A missing or empty array leaves records empty, and entries that AppProduct.fromJson
            // returns as null are dropped, so records may be shorter than the array.
            recordsJson?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        val item = AppProduct.fromJson(it.optJSONObject(i))
                        if (item != null) {
                            records.add(item)
                        }
                    }
                }
            }
            return RecordPage(
                current = obj.optInt(decrypt(""), 0),
                size = obj.optInt(decrypt(""), 0),
                total = obj.optInt(decrypt(""), 0),
                pages = obj.optInt(decrypt(""), 0),
                records = records
            )
        }
    }
}
