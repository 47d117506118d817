/*
 * Binds list rows of view type 12 into a horizontal banner carousel. Each page comes from the
 * payload's banner list, and the carousel advances every 3000 ms with an indicator whose selected
 * dot is white. Tapping a page opens its link and sends an analytics event labelled by the page's
 * type flags.
 */
package com.biz.base.model

import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListActivityBannerBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListShowActivityAdapter
import com.daltatix.yhyyb.utils.WanUtil
import com.youth.banner.listener.OnBannerListener

class GameListBannerProvider : DefaultItemProvider() {
    override fun convert(helper: BaseViewHolder, item: BaseListItem3) {
        // Only a TypedPayload whose type is 12 and whose payload is non-null gets bound; anything
        // else returns with the view untouched.
        val data = (item as? TypedPayload)?.takeIf {
            it.type == itemViewType
        }?.payload ?: return
        ItemGameListActivityBannerBinding.bind(helper.itemView).let {
            // The banner list is copied into a new mutable list, so the adapter does not share the
            // payload's list.
            val bannerAdapter = GameListShowActivityAdapter(data.bannerList.toMutableList())
            // The cast requires the provider's context to be a FragmentActivity, and the lifecycle
            // observer ties the carousel's looping to that activity's lifecycle.
            it.banner.addBannerLifecycleObserver(context as FragmentActivity)
                .setAdapter(bannerAdapter).setOrientation(0)
                .setLoopTime(3000L)
                .setIndicator(it.indicator, false)
                .setIndicatorGravity(1)
                .setIndicatorNormalColor(Color.parseColor(StringDecoder.decrypt("")))
                .setIndicatorSelectedColor(Color.WHITE)
                .setOnBannerListener(object : OnBannerListener<BannerItem2> {
                    override fun OnBannerClick(data: BannerItem2?, position: Int) {
                        // A click with no item does nothing.
                        data?: return
                        data.linkUrl.let {
                            WanUtil.postFormToPage(context, it, StringDecoder.decrypt(""))
                        }
                        // isType1 takes precedence over isType2; if neither flag is set, the event
                        // carries a blank type label.
                        val type = if (data.isType1) StringDecoder.decrypt("")
                            else if (data.isType2) StringDecoder.decrypt("") else ""
                        Analytics.EventBuilder(StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), type)
                            .send()
                    }
                })
        }
    }

    override val itemViewType: Int
        get() = 12

    override val layoutId: Int
        get() = R.layout.item_game_list_activity_banner
}
