/*
 * Holds a game's icon, name, ID and next shortcut task reward.
 */
package com.biz.base.model

data class GameShortcut(
    val iconUrl: String = "",
    val name: String = StringDecoder.decrypt(""),
    val gameId: String = "",
    var nextTaskReward4Shortcut: String = ""
)
