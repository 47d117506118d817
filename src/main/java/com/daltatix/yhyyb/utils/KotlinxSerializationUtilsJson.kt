package com.daltatix.yhyyb.utils

import kotlinx.serialization.json.JsonBuilder

/**
 * Json builder settings that skip unknown keys and replace unusable input values with property
 * defaults.
 */
object KotlinxSerializationUtilsJson : (JsonBuilder) -> Unit {
    override fun invoke(it: JsonBuilder) {
        it.ignoreUnknownKeys = true
        it.coerceInputValues = true
    }
}
