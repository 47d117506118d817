/*
 * Describes a game round's result for kotlinx serialization, nesting change entries and winning
 * users; every field has a default, so absent keys decode to zero or empty values.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GameRoundResult(
    val canPickChangeNum: Int = 0,
    val changePictureUrl: String = "",
    val title: String = "",
    val userGameDuration: Long = 0,
    val changeList: List<ChangeInfo> = emptyList(),
    val winningUserList: List<WinningUser> = emptyList(),
){
    companion object {

    }
    /**
     * One winner entry, pairing a gift name with a portrait string, both empty when absent.
     */
    @Serializable
    data class WinningUser(
        val giftName : String = "",
        val headPortrait: String = ""
    )

    //期次信息
    @Serializable
    data class ChangeInfo(
        val changeNumber: Int = 0,
        val changeNumberDesc: String = "",
        val gameDuration: Long = 0,
        val gameDurationDesc: String = "",
        val status: Int = 0
    ) {
        companion object {}
    }
}
