package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameCenterItem(
    private val type: Int = 3,
    val bean: GameV2CenterBean
) : BaseListItem3() {
    override fun getType(): Int = type
}
