/*
 * Wraps the recently played game records, which default to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2RecentPlayBean(
    val records: List<GameV2Bean> = listOf()    // 最近玩过的游戏列表
)
