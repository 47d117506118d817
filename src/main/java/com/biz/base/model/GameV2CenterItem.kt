/*
 * List row that carries one GameV2CenterBean under view type 2 unless another type is given.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameV2CenterItem(override val type: Int = 2, val bean: GameV2CenterBean) : BaseListItem3()
