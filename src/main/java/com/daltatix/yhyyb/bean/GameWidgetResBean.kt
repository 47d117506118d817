/*
 * Wraps a list of GameWidgetBean entries, which defaults to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameWidgetResBean(
    val voList: List<GameWidgetBean> = emptyList()
)
