/*
 * Plain value holder for a game app's id and name, both defaulting to empty.
 */
package com.biz.base.model

data class GameAppInfo2(
    val gameAppId: String = "",
    val gameAppName: String = ""
)
