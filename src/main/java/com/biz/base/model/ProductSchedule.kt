/*
 * Serializable group of product items that share one start-time string; both fields default to
 * empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductSchedule(
    val beginTimeStr: String = "",
    val productList: List<ProductItem> = listOf()
)
