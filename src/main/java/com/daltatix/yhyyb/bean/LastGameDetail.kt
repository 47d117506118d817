/*
 * Immutable holder for one game entry's display values: ids, rank data, cover and video URLs,
 * descriptive text and a star rating.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 * Every property has a default, so any value left out becomes zero, empty text or an empty list.
 */
@Keep
data class LastGameDetail(
    val activeStatus     : Int = 0,
    val appClassifyStr   : String = "",
    val appType          : Int = 0,
    val coverUrl         : String = "",
    val currentRank      : Int = 0,
    val id               : Int = 0,
    val inPlayNumberStr  : String = "",
    val listPageClassifyStr : String = "",
    val prdId            : String = "",
    val productName      : String = "",
    val randomHeadUrls   : List<String> = emptyList(),
    val rankOffset       : Int = 0,
    val currentCheckPoint: Int = 0,
    val simpleDesc       : String = "",
    val taskCountMoney   : String = "",
    val videoCoverUrl    : String = "",
    val star: Double = 0.0,
    val starScore : String = "",
)
