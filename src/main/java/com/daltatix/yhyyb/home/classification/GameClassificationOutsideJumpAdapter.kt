/*
 * Binds each GameV2Bean to a list row for the classification screen, filling in the icon, name,
 * category, description, play count and income, with load-more support from LoadMoreModule.
 * isActivate chooses between two layouts. An activated game shows its unclaimed reward tip in
 * place of the reward card and income; any other game shows the card and income. The button label
 * also depends on whether the game's package is installed.
 */
package com.daltatix.yhyyb.home.classification

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AppContext
import com.biz.base.model.AppInfoHelper
import com.biz.base.model.StringDecoder
import com.biz.base.model.load
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding

class GameClassificationOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_classification_item_style_outside_jump),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        holder.itemView.run {
            // The binding is rebuilt from the recycled item view on every bind rather than kept in
            // the holder.
            val viewBinding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(this)
            viewBinding.ivGameIcon.load(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
            viewBinding.tvGameName.text = item.productName
            viewBinding.tvGameCategory.text = item.appClassifyStrPlaceHolder()
            viewBinding.tvGameSubTitle.text = item.simpleDesc
            viewBinding.tvGamePlayNum.text =
                item.formatInPlayNumber() + StringDecoder.decode("")
            viewBinding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")

            // Both branches set the tip text and all three visibilities, so a recycled row never
            // keeps an earlier item's state.
            if (item.isActivate) {
                viewBinding.tvRewardTips.text = item.unclaimedMoney.toString() + StringDecoder.decode("")
                viewBinding.tvRewardTips.visibility = View.VISIBLE
                viewBinding.ivRewardCard.visibility = View.GONE
                viewBinding.tvGameRedPacket.visibility = View.GONE
            } else {
                viewBinding.tvRewardTips.text = ""
                viewBinding.tvRewardTips.visibility = View.GONE
                viewBinding.ivRewardCard.visibility = View.VISIBLE
                viewBinding.tvGameRedPacket.visibility = View.VISIBLE
            }
            var isInstalled =
                AppInfoHelper.isInstalled(AppContext.context, item.packageName)
            // One label is used only for a game that is neither activated nor installed on the
            // device. Every other case gets the other label.
            viewBinding.tvGo.text = StringDecoder.decode(if (!item.isActivate && !isInstalled) "" else "")
        }
    }

}
