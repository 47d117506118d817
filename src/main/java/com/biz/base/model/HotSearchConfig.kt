/*
 * Every field has a default, so missing fields decode to empty lists, an id of -1 or empty
 * strings.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

/**
 * 热门搜索关键词与产品列表。
 */
@Serializable
data class HotSearchConfig(
    val hotKeywordList: List<HotKeyword> = emptyList(),
    val productList: List<ProductItem> = emptyList(),
) {
    @Serializable
    data class HotKeyword(
        val id: Int = -1,
        val keyword: String = "",
        val tagUrl: String = "",
    )
}
