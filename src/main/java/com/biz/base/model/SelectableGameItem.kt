/*
 * Pairs a classification bean with a mutable selection flag, unselected by default.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2ClassificationBean

data class SelectableGameItem(
    val bean: GameV2ClassificationBean,
    var selected: Boolean = false,
)
