/*
 * Holds the game center data: one page of game records, random avatars and user info, display
 * flags, an amount and a seed. Every field has a default, so an empty bean can be built.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 * @symbol 游戏中心
 */
@Keep
data class GameV2CenterBean(
    val productPage: ProductPage = ProductPage(),   // 游戏列表
    val randomHeadPortrait: List<String> = listOf(),    // 随机头像
    val userRandomInfo: List<GameV2UserRandomInfo> = listOf(),  // 随机用户信息
    val viewMoreGameSwitch: Boolean = true,
    val jumpSecondTabType: Int = -1,     // 转跳第二个tab界面
    val withdrawCardAmount: Float = 0f,
    val randomSeed: String = "" // 随机数种子
) {

    /**
     * Paging details for the game list. All counters default to 0 and records default to an empty
     * list.
     */
    @Keep
    data class ProductPage(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<GameV2Bean> = listOf()
    )
}
