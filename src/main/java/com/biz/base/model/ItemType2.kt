package com.biz.base.model

/**
 * 根据类型的 Item 实现
 */
data class ItemType2(private val itemType: Int = 1) : BaseListItem() {
    override fun getItemType(): Int = itemType
}
