/*
 * Holds an amount, a portrait string and a nickname, defaulting to zero or empty strings.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2UserRandomInfo(
    val amount: Int = 0,
    val headPortrait: String = "",
    val nickName: String = ""
)
