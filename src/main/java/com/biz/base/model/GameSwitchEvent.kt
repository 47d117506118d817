/*
 * Serializable record of a game tab switch; each field defaults to an empty string, so absent keys
 * decode as "".
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GameSwitchEvent(
    val switchTab:String = "",
    val trigger: String = "",
    val gameAppId: String = "",
    val gameName: String = "",
    val from:String="",
    val view:String="",
    val button:String=""
) {
    /**
     * An empty companion object still gives code a target for companion extension members.
     */
    companion object

}
