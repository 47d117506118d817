/*
 * List item wrapping a GameV2Bean; type defaults to 1, and the helpers test for 1 or 2.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameItem(
    val bean: GameV2Bean,
    val type: Int = 1,
    override val itemType: Int = 0
) : BaseItem() {

    fun isTypeTwo() = type == 2

    fun isTypeOne() = type == 1

}
