/*
 * A multi-type list whose view type is each ListItem's own type field, so the provider registered
 * for that type draws it; LoadMoreModule adds paging.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.biz.base.model.ListItem
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class OutsideJumpGameListAdapter : BaseProviderMultiAdapter<ListItem>(), LoadMoreModule {
    override fun getItemType(data: List<ListItem>, position: Int): Int = data[position].type
}
