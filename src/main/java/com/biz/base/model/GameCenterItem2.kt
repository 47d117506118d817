package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameCenterItem2(private val type: Int = 4, val gameV2CenterBean: GameV2CenterBean) : BaseListItem3() {

    override fun getType(): Int = type

    fun getItemType(): Int = getType()

}
