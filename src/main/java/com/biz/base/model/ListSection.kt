package com.biz.base.model

data class ListSection(
    private val type: Int = 1,
    val data: List<ColorSpec> = emptyList()
): BaseListItem3() {

    override fun getType(): Int {
        return type
    }
}
