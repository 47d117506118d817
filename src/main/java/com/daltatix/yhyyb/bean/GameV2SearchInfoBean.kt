package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 * @symbol 游戏中心V2,搜索游戏
 */
@Keep
data class GameV2SearchInfoBean(
    val hotKeywordList: List<HotKeyword> = listOf(),  // 热点词列表
    val productList: List<GameV2Bean> = listOf()    // 产品列表
) {

    /**
     * 热点词
     */
    @Keep
    data class HotKeyword(
        val id: Int = -1,   // 数据id
        val keyword: String = "",  // 关键字
        val tagUrl: String = ""  // 标签
    )
}
