package com.biz.base.model

data class TypedDataItem(override val type: Int = 0, val data: ColorBean) : ListItem()
