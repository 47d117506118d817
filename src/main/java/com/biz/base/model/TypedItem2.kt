/*
 * List row wrapping one ActivityList entry; type defaults to 3.
 */
package com.biz.base.model

data class TypedItem2(
	override val type: Int = 3,
	val item: ActivityList,
) : ListItem()
