/*
 * Holds the game entries of one rotating area, defaulting to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2BannerBean(
    val rotatingAreaList: List<GameV2Bean> = emptyList()
)
