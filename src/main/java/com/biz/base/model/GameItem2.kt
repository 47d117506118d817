package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameItem2(
    val bean: GameV2Bean,
    private val itemType: Int = 0
) : BaseListItem()  {
    override fun getItemType(): Int = itemType
}
