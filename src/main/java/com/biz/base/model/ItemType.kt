package com.biz.base.model

data class ItemType(
    private val itemType: Int = 1
) : BaseItem() {
    override fun getItemType(): Int {
        return itemType
    }
}
