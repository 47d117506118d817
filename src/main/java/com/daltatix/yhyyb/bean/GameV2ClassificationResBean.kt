/*
 * Wraps the category list, which defaults to empty when no list is given.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationResBean(
    val categoryList: List<GameV2ClassificationBean> = listOf() // 分类列表
)
