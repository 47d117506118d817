package com.biz.base.model

data class TypedCardItem(
    private val type: Int = 1,
    val ck: ProductItem
) : ListItem(){
    override fun getType(): Int = type
}
