/*
 * Turns a JSON object's array of typed entries into an ordered list of section models, handing
 * each entry's data object to the RedBagInfo2, SignInData or SignInData2 parser chosen by its
 * integer type.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 分区列表解析器
 */
class SectionListParser {
    companion object {
        fun parseSections(json: JSONObject?): List<BaseModel> {
            val result = mutableListOf<BaseModel>()
            // A null object, a missing array or an empty array all give an empty list rather than
            // throwing.
            if (json == null) return result
            val arr = json.optJSONArray(StringDecoder.decrypt("")) ?: return result
            if (arr.length() <= 0) return result

            for (i in 0 until arr.length()) {
                val obj: JSONObject? = arr.optJSONObject(i)
                // A non-object entry or a missing type becomes 0, which matches no branch and is
                // skipped.
                val type = obj?.optInt(StringDecoder.decrypt(""), 0) ?: 0

                // Other types are ignored and order is kept, e.g. types [2, 5, 1] give SignInData
                // then RedBagInfo2.
                when (type) {
                    1 -> {
                        val dataJson = obj?.optJSONObject(StringDecoder.decrypt(""))
                        val section = RedBagInfo2.parse(dataJson)
                        // Null parser results are dropped in every branch, so the output can be
                        // shorter than the array.
                        if (section != null) {
                            result.add(section)
                        }
                    }
                    2 -> {
                        val dataJson = obj?.optJSONObject(StringDecoder.decrypt(""))
                        val section = SignInData.fromJson(dataJson)
                        if (section != null) {
                            result.add(section)
                        }
                    }
                    3 -> {
                        val dataJson = obj?.optJSONObject(StringDecoder.decrypt(""))
                        val section = SignInData2.parse(dataJson)
                        if (section != null) {
                            result.add(section)
                        }
                    }
                }
            }
            return result
        }
    }
}
