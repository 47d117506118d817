package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/** A category area card of the game list: its games, with the card's list adapter and exposure listener kept across binds. */
data class ClassificationAreaItem(
    override val type: Int = 7,
    val categoryBean: GameV2CategoryAreaBean,
) : BaseListItem3() {
    var listAdapter: GameListV2ClassificationItemProvider.ClassificationItemListAdapter? = null
    var exposureListener: ItemExposureOnScrollListener<String>? = null
        private set

    fun setOnItemExposureListener(listener: ItemExposureOnScrollListener<String>) {
        exposureListener = listener
    }
}
