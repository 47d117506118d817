/*
 * List item whose type defaults to 9 and which carries one GameV2Bean.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameListItem3(override val type: Int = 9, val bean: GameV2Bean) : BaseListItem3()
