/*
 * List item that pairs a GameV2Bean with an itemType, which defaults to 0.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameItem2(
    val bean: GameV2Bean,
    override val itemType: Int = 0
) : BaseListItem()  {
}
