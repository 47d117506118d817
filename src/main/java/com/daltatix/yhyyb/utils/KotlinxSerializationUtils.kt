/*
 * Decodes a string with a given deserializer through one Json object. The companion builds that
 * object once by handing its builder to KotlinxSerializationUtilsJson, and instance is a shared
 * ready-made helper.
 */
package com.daltatix.yhyyb.utils

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

class KotlinxSerializationUtils {

    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T = json.decodeFromString(deserializer, string)

    companion object {
        @JvmStatic
        val json: Json = Json { KotlinxSerializationUtilsJson(this) }

        val instance = KotlinxSerializationUtils()
    }
}
