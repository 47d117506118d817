/*
 * List item model wrapping a ProductItem, with type defaulting to 1.
 */
package com.biz.base.model

data class TypedCardItem(
    override val type: Int = 1,
    val ck: ProductItem
) : ListItem()
