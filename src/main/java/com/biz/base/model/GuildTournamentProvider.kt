/*
 * Binds a list row of view type 3 by filling a carousel with that row's banner entries and
 * reacting to taps on them. convert first checks the row's type and class. It then builds an
 * adapter from the banner list and configures the carousel with a three-second loop and a centred
 * indicator. A tapped banner posts its link to a page through WanUtil, then sends an analytics
 * event whose trace name is chosen by the banner's kind.
 */
package com.biz.base.model

import android.graphics.Color
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListGuildTournamentBinding
import com.daltatix.yhyyb.home.outside_jump.OutsideGameShowActivityAdapter
import com.daltatix.yhyyb.utils.WanUtil
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener

class GuildTournamentProvider : OutsideJumpItemProvider() {

    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.item_outside_jump_game_list_guild_tournament

    override fun convert(helper: BaseViewHolder, item: ListItem) {
        // Returns without binding when the type is not 3 or the item is not a GuildTournamentItem,
        // leaving the view as it was.
        val data = item.takeIf { it.type == itemViewType } as? GuildTournamentItem ?: return
        val binding =
            ItemOutsideJumpGameListGuildTournamentBinding.bind(helper.itemView)

        val adapter = OutsideGameShowActivityAdapter(data.bannerList)
        // The cast throws if the hosting context is not a FragmentActivity; the observer ties the
        // carousel to that activity's lifecycle.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(adapter)
            .setOrientation(Banner.HORIZONTAL)
            .setLoopTime(3 * DateUtils.SECOND_IN_MILLIS)
            .setIndicator(binding.indicator, false)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorNormalColor(Color.parseColor(fi2.a("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .setOnBannerListener(object : OnBannerListener<BannerItem> {
                override fun OnBannerClick(data: BannerItem?, position: Int) {
                    // A null entry is ignored, so neither navigation nor analytics runs.
                    data ?: return
                    WanUtil.postFormToPage(
                        context,
                        data.linkUrl,
                        fi2.a("")
                    )

                    // Checks run in order, so an entry flagged as several kinds takes the first
                    // match; video and unmatched kinds share one value.
                    val traceName = when {
                        data.isPictureType -> fi2.a("")
                        data.isVideoType -> ""
                        data.isLinkType -> fi2.a("")
                        else -> ""
                    }
                    Analytics
                        .Builder(fi2.a(""))
                        .putString(fi2.a(""), fi2.a(""))
                        .putString(fi2.a(""), traceName)
                        .send()
                }
            })
    }
}
