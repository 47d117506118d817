package com.biz.base.model

data class TypedItem(
    private val itemType: Int = 1
): BaseListItem2() {

    override fun getItemType(): Int {
        return itemType
    }
}
