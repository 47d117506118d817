/*
 * Generic list row that pairs a view type, 0 by default, with a payload of any type.
 */
package com.biz.base.model

data class TypedDataItem<T>(override val type: Int = 0, val data: T) : ListItem()
