package com.biz.base.model

/**
 * 根据类型的 Item 实现
 */
data class ItemType2(override val itemType: Int = 1) : BaseListItem()
