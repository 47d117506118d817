/*
 * Builds a StyleBundle from JSON: null input gives null, a null RecordPage.fromJson result falls
 * back to RecordPage(), and missing width or height become 0.
 */
package com.biz.base.model

import org.json.JSONObject

data class StyleBundle(val region: RecordPage, val width: Int, val height: Int) {

    companion object {
        fun parse(obj: JSONObject?): StyleBundle? {
            if (obj == null) {
                return null
            }
            val record = RecordPage.fromJson(obj.optJSONObject(fi2.a("")))
            val bundle = StyleBundle(record ?: RecordPage(), obj.optInt(fi2.a(""), 0), obj.optInt(fi2.a(""), 0))
            return bundle
        }
    }

}
