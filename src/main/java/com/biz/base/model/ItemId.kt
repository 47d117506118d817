/*
 * Serializable holder for an item's numeric id, which defaults to -1.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ItemId(
    val id: Long = -1
)
