/*
 * Wraps a ProductItem as a list entry whose type defaults to 2.
 */
package com.biz.base.model

data class TypedContent(
    override val type: Int = 2,
    val payload: ProductItem
) : ListItem()
