package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

data class ClassificationAreaItem(
    override val type: Int = 7, val gameV2CategoryBean: GameV2CategoryAreaBean,
    var gameListAdapter: GameListV2ClassificationItemProvider.ClassificationItemListAdapter? = null,
    var onItemExposureListener: ItemExposureOnScrollListener<String>? = null
) : BaseListItem3()
