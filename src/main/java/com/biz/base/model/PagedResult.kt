/*
 * Serializable page of ProductItem records. Missing fields decode to zero or an empty list.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class PagedResult(
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<ProductItem> = emptyList()
)
