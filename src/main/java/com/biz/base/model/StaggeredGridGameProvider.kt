/*
 * Binds list rows of view type 9 in a staggered grid, filling icon, level picture, title, subtitle
 * and score from the row's game bean. The import alias lets GameListItem3 be used under the name
 * GameListGameItem. A tap on a row reports its position and bean to the listener passed in at
 * construction. It then notifies the analytics auto-tracker of the click.
 */
package com.biz.base.model

import com.biz.base.model.GameListItem3 as GameListGameItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleStaggeredGridBinding

class StaggeredGridGameProvider(private val listener: GameClickListener) :
    DefaultItemProvider() {
    override val itemViewType: Int
        get() = 9

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_staggered_grid

    override fun convert(helper: BaseViewHolder, item: BaseListItem3) {
        // Rows whose type is not 9 or whose class does not match the alias are left unbound.
        val data = item.takeIf { it.type == itemViewType } as? GameListGameItem ?: return
        val viewBinding =
            ItemGameListV2StyleStaggeredGridBinding.bind(helper.itemView)
        viewBinding.ivGameIcon.loadImage(data.bean.displayIconUrl, corner = R.drawable.bg_f4f4f4_c6)
        viewBinding.itemGameImg.loadImage(
            data.bean.gameLevelPictureUrl,
            placeholder = R.color.action_bar_title_color,
            corner = R.color.action_bar_title_color
        )
        viewBinding.tvGameTitle.text = data.bean.productName
        viewBinding.tvGameSubTitle.text = data.bean.appClassifyStrPlaceHolder()
        viewBinding.gameScoreRatingBar.showScore(data.bean.star, data.bean.starScore)
        // layoutPosition is read when the tap happens, not at bind time, so the listener gets the
        // row's current place even after items move.
        viewBinding.root.setOnClickListener { view ->
            listener.onGameClick(helper.layoutPosition, data.bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
