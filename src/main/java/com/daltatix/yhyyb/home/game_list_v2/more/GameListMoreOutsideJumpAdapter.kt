/*
 * Adapter for the more-games list in its outside-jump style, with one layout per GameV2Bean. Each
 * bind fills in the icon, name, category, description, play count and income. It then switches
 * between a reward-tips display and a red-packet display according to isActivate. Finally it
 * checks whether the game's package is installed to pick the button text. Load-more support comes
 * from LoadMoreModule.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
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

/**
 * Description:更多界面-外部跳转包ui的列表适配器
 */
internal class GameListMoreOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_more_style_outside_jump
    ), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // The binding is created from the holder's view on every bind instead of being cached.
        val binding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        //icon
        binding.ivGameIcon.load(item.displayIconUrl, roundedCorners = R.drawable.bg_f4f4f4_c14)
        //游戏名称
        binding.tvGameName.text = item.productName

        binding.tvGameCategory.text = item.appClassifyStrPlaceHolder()

        binding.tvGameSubTitle.text = item.simpleDesc

        binding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decrypt("")

        binding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decrypt("")

        // Both branches set tips, card and red-packet visibility, so a recycled row never keeps
        // the previous item's state. An activated game shows its unclaimed money and hides the
        // card and red-packet. Any other game clears and hides the tips.
        if (item.isActivate) {
            val showReward = "${item.unclaimedMoney}${StringDecoder.decrypt("")}"
            binding.tvRewardTips.text = showReward
            binding.tvRewardTips.isVisible = true
            binding.ivRewardCard.isVisible = false
            binding.tvGameRedPacket.isGone = true
        } else {
            binding.tvRewardTips.text = ""
            binding.tvRewardTips.isGone = true
            binding.ivRewardCard.isVisible = true
            binding.tvGameRedPacket.visibility = View.VISIBLE
        }


        // Installation is checked against the package name on every bind, so the button follows
        // installs and uninstalls whenever rows rebind.
        val isInstalled = AppInfoHelper.isInstalled(AppContext.get(), item.packageName)
        // 按钮文案取决于是否已激活或已安装
        val btnText = StringDecoder.decrypt(if (!item.isActivate && !isInstalled) "" else "")

        binding.tvGo.text = btnText
    }
}
