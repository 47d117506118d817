package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

/** A joint search result: an embedded game (type 5) or a try-app (type 6). */
data class ListItem2(val itemType: Int, val gameBean: GameV2Bean? = null, val productItem: ProductItem? = null)
