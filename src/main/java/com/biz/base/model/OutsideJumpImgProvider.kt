/*
 * Binds a single image into list rows of view type 6 that hold a TypeHolder item.
 */
package com.biz.base.model

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListFastestMakeImgBinding

class OutsideJumpImgProvider :
    BaseItemProvider2() {

    override val layoutId: Int
        get() = R.layout.item_outside_jump_game_list_fastest_make_img

    override val itemViewType: Int
        get() = 6

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        // A binding is created only when both the type and class checks pass. Otherwise the method
        // returns without changing the row.
        val viewBinding =
            if (item.type == itemViewType && item is TypeHolder) {
                ItemOutsideJumpGameListFastestMakeImgBinding.bind(holder.itemView)
            } else {
                null
            }
        viewBinding ?: return
        viewBinding.iv.load(StringDecoder.decrypt(""))
    }
}
