/*
 * List item carrying only its item type, which defaults to 1.
 */
package com.biz.base.model

data class TypedItem(
    override val itemType: Int = 1
): BaseListItem2()
