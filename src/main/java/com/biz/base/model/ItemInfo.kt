/*
 * Serializable item record of id, name and type, with -1 as the default for both numbers.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ItemInfo(
    val id: Int = -1,
    val name: String = "",
    val type: Int = -1,
)
