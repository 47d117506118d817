/*
 * List item wrapping a GameV2CenterBean, with type defaulting to 5.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class CenterItem(override val type: Int = 5,
                      val bean: GameV2CenterBean) : BaseListItem3()
