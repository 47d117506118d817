package com.biz.base.model

/**
 * 数据载体
 */
data class ValueHolder(
    val config: ProductList = ProductList()
) : BaseModel(3)
