/*
 * Serializable list of game summaries, with a layout type and an enter-game flag, plus boolean
 * checks on each.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GameSection(
    val gameList: List<ProductSummary> = listOf(),
    val type: Int = 1,
    val enterGame: Int = 0 // 进游戏开关 1开 其他关
) {
    fun hasGames() = this.gameList.isNotEmpty()
    fun isTypeTwo() = type == 2
    fun isEnterGame() = enterGame == 1
}
