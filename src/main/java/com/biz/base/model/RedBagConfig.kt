/*
 * Turns a JSON object into a RedBagConfig and draws its random amount once, at parse time. The min
 * and max values default to 0.0, and the three strings default to empty.
 */
package com.biz.base.model

import kotlin.random.Random
import org.json.JSONObject

data class RedBagConfig(
    val redBagMin: Double = 0.0,
    val redBagName: String = "",
    val redBagPictureUrl: String = "",
    val regBagMax: Double = 0.0,
    val tag: String = "",
    val redBagRandom: Double = 0.0
) {
    companion object {
        fun parse(json: JSONObject?): RedBagConfig? {
            // Null input yields null, not a default config.
            if (json == null) return null
            // optDouble falls back to 0.0 when the key is missing or its value can't be read as a
            // number.
            val min = json.optDouble(StringDecoder.decrypt(""), 0.0)
            // isNull is checked first because org.json's optString returns the text "null" for a
            // JSON null.
            val name = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val pic = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val tag = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val max = json.optDouble(StringDecoder.decrypt(""), 0.0)
            // Random value between min and max; does not require max > min
            val random = min + (max - min) * Random.nextDouble()
            // Each parse draws anew, so the same JSON parsed twice gives different redBagRandom
            // values.
            return RedBagConfig(
                redBagMin = min,
                redBagName = name,
                redBagPictureUrl = pic,
                regBagMax = max,
                tag = tag,
                redBagRandom = random
            )
        }
    }
}
