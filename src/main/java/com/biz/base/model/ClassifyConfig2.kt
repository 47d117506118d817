/*
 * Serializable config holding a list of AvatarInfo, empty by default.
 */
package com.biz.base.model

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlinx.serialization.Serializable

@Serializable
data class ClassifyConfig2(
    val classifyList: List<AvatarInfo> = listOf()
) {

    /**
     * Encodes with the shared KotlinxSerializationUtils json settings.
     */
    fun toJson(): String = KotlinxSerializationUtils.json.encodeToString(serializer(), this)

    companion object {

        fun getSerializer() = serializer()

    }
}
