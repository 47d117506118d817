/*
 * Binds list rows of view type 5, writing the item's begin-time text into the row layout.
 */
package com.biz.base.model

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListBeginTimeBinding

class BeginTimeProvider : BaseItemProvider2() {
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        // Rows that are not a TimedMessage, or whose type is not 5, are left unbound.
        val data = (item as? TimedMessage)?.takeIf {
            it.type == itemViewType
        } ?: return
        ItemOutsideJumpGameListBeginTimeBinding.bind(helper.itemView).let {
            it.tvBeginTime.text = data.beginTimeStr
        }
    }

    override val itemViewType: Int get() = 5

    override val layoutId: Int get() = R.layout.item_outside_jump_game_list_begin_time
}
