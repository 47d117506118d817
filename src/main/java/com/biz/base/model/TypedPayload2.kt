/*
 * Wraps a product schedule as a list item of type 4.
 */
package com.biz.base.model

data class TypedPayload2(
    override val type: Int = 4,
    val payload: ProductSchedule
) : ListItem()
