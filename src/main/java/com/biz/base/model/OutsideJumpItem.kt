/*
 * List item with default type 8 that carries a game centre bean and optional adapter and
 * exposure-listener references set after construction.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2OutsideJumpProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

data class OutsideJumpItem(
    override val type: Int = 8,
    val gameV2CenterBean: GameV2CenterBean,
    var gameListAdapter: GameListV2OutsideJumpProvider.OutsideJumpItemListAdapter? = null,
    var onItemExposureListener: ItemExposureOnScrollListener<String>? = null
) : BaseListItem3() {
    companion object {
        const val DEFAULT_LIMIT = 10
    }
}
