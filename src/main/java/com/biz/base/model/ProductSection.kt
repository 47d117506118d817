/*
 * Serializable section with a title, a button string and a list of ProductItem entries.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductSection(
    val button: String = "",
    val productList: List<ProductItem> = listOf(),
    val title: String = "",
)
