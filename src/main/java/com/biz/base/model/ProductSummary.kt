/*
 * Serializable product summary with id, name and picture URL, each defaulting to empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductSummary(
    val pictureUrl: String = "",
    val prdId: String = "",
    val productName: String = "",
)
