/*
 * Serializable reply to an upgrade check. Every field has a default, so input that leaves fields
 * out still decodes. responseSerializer exposes the generated serializer.
 */
package com.biz.base.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class UpgradeResponse(
    val type: Int = 1,
    val upgradeInfo: UpgradeInfo? = null
) {

    companion object {
        fun responseSerializer(): KSerializer<UpgradeResponse> = serializer()
    }

    @Serializable
    data class UpgradeInfo(
        val upgradeContent: String = "",
        val url: String = "",
        val versionCode: Int = 0,
        val versionCodeStr: String = "",
    )
}
