/*
 * List item model wrapping a GameV2CenterBean, with type defaulting to 3.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameCenterItem(
    override val type: Int = 3,
    val bean: GameV2CenterBean
) : BaseListItem3() {
}
