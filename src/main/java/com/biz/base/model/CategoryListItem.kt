/*
 * Category list row whose type defaults to 6 and whose data list defaults to empty.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2CategoryBean

data class CategoryListItem(
    override val type: Int = 6,
    val data: List<GameV2CategoryBean> = emptyList()
) : BaseListItem3()
