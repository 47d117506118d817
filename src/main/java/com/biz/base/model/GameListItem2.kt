/*
 * List row holding game beans; type defaults to 0, data to empty.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameListItem2(
	override val type: Int = 0,
	val data: List<GameV2Bean> = emptyList()
) : BaseListItem3()
