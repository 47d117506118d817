/*
 * Wraps a GameV2Bean as a list item whose view type is itemType, while type separately flags
 * variant 1 or 2; any other value matches neither flag.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameListItem(
    val bean: GameV2Bean,
    val type: Int = 1,
    override val itemType: Int = 0
) : BaseListItem2() {
    fun viewType(): Int {
        return itemType
    }

    val isTypeTwo: Boolean
        get() {
            return type == 2
        }

    val isTypeOne: Boolean
        get() {
            return type == 1
        }
}
