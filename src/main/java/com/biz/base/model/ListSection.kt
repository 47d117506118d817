/*
 * List item with type 1 by default, holding a list of ColorSpec entries.
 */
package com.biz.base.model

data class ListSection(
    override val type: Int = 1,
    val data: List<ColorSpec> = emptyList()
): BaseListItem3()
