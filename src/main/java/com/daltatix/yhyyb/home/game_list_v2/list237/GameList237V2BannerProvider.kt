/*
 * Draws a type-1 ListSection as an auto-looping banner and passes page selection, exposure and
 * clicks to a BannerCallback given by the caller. convert builds a SplashBanner adapter over the
 * section's ColorSpec list, sets up the banner view and its indicator, and keeps the adapter in
 * banner. onBindEmpty, reached through the header adapter's exposure tracking, reads that stored
 * adapter to report the page on screen. PageChangeListener reports each newly selected page as
 * exposed. SplashBanner binds each page as a game (type 5), a product (type 6) or a blank
 * fallback. convert must run before onBindEmpty; until then banner is null and nothing is
 * reported.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.ColorSpec
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.ListSection
import com.biz.base.model.StringDecoder
import com.biz.base.model.load
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameList237V2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class GameList237V2BannerProvider(private val callback: BannerCallback): DefaultItemProvider() {
    interface BannerCallback {
        fun onBannerPageSelected(position: Int, item: ColorSpec)
        /**
         * 轮播项展示
         */
        fun onBannerExposed(position: Int, item: ColorSpec)

        /**
         * 轮播项点击
         */
        fun onBannerClick(position: Int, item: ColorSpec)
    }
    /**
     * Matches the type field on items, so items of type 1 are sent here.
     */
    override val itemViewType: Int
        get() = 1

    /**
     * Items of another type, or items that are not a ListSection, leave the holder as it was.
     */
    override fun convert(holder: BaseViewHolder, item: BaseListItem3) {
        if (item.type != itemViewType) {
            return
        }
        val item = if (item is ListSection) {
            item
        } else {
            return
        }
        // Binds the existing itemView. Each convert creates a new SplashBanner and a new page
        // listener for this section.
        val binding = ItemGameList237V2BannerBinding.bind(holder.itemView)
        // 配置轮播图
        val indicatorWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorHeight = context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        val splashBanner = SplashBanner(item.data, callback)
        // The cast throws unless context is a FragmentActivity, because the banner follows that
        // activity's lifecycle. Pages advance every 3000 ms.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(splashBanner)
            .setOrientation(0)
            .setLoopTime(3000L)
            .setIndicator(binding.indicator,false)
            .setIndicatorGravity(1)
            .setIndicatorWidth(indicatorWidth, indicatorHeight)
            .setIndicatorHeight(indicatorWidth)
            .setIndicatorNormalColor(Color.parseColor(StringDecoder.decode("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(PageChangeListener(item, this))
        // One field is shared by every holder this provider binds, so onBindEmpty reads the
        // section that was converted last.
        banner = splashBanner
    }

    /**
     * Maps the banner's current item to a data index with getRealPosition and ignores indexes
     * outside 0 to realCount; with realCount 3, only 0, 1 and 2 reach onBannerPageSelected.
     */
    override fun onBindEmpty(holder: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(holder, item)
        val adapter = banner ?: return
        val binding = ItemGameList237V2BannerBinding.bind(holder.itemView)
        val position = adapter.getRealPosition(binding.banner.currentItem)
        if (position < 0 || position >= adapter.realCount) return
        val bannerData = adapter.getData(position)
        callback.onBannerPageSelected(position, bannerData)
    }

    override val layoutId: Int
        get() = R.layout.item_game_list_237_v2_banner

    private var banner: SplashBanner? = null

    /**
     * Looks pages up in section.data, and getOrNull drops any position past its end instead of
     * throwing.
     */
    class PageChangeListener(private val section: ListSection, private val host: GameList237V2BannerProvider) : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            section.data.getOrNull(position)?.let { host.callback.onBannerExposed(position, it) }
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    class SplashBanner(data: List<ColorSpec>, private val callback: BannerCallback) :
        BannerAdapter<ColorSpec, SplashBanner.ViewHolder>(data) {

        /**
         * Null holders or items skip binding. Every branch sets the name, reward visibility,
         * title, rating and click action, so a recycled holder does not keep values from an
         * earlier page.
         */
        override fun onBindView(holder: ViewHolder?, item: ColorSpec?, position: Int, size: Int) {
            holder ?: return
            item ?: return
            val gameBean = item.gameBean
            val colorBean = item.productItem
            // Type 5 needs gameBean and type 6 needs productItem; when the matching bean is null,
            // the page falls through to the blank branch.
            if (item.type == 5 && gameBean != null) {
                holder.binding.ivBanner.load(gameBean.displayRotatingUrl, placeholder = R.color.white)
                holder.binding.tvGameName.text = gameBean.productName
                // VIP users see no red packet or reward; others see displayIncome followed by the
                // StringDecoder result.
                if (AccountManager.getInstance().isUserVip) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = "${gameBean.displayIncome}${StringDecoder.decode("")}"
                }
                holder.binding.tvGameTitle.text = "${gameBean.formatInPlayNumber()}${StringDecoder.decode("")}"
                holder.binding.gameScoreRatingBar.showScore(gameBean.star, gameBean.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                // Debounced, so a quick burst of taps gives one onBannerClick carrying the
                // position the library passed to onBindView.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, item)
                }
            } else if (item.type == 6 && colorBean != null) {
                holder.binding.ivBanner.load(colorBean.rotatingUrl, placeholder = R.color.white)
                holder.binding.tvGameName.text = colorBean.productName
                if (AccountManager.getInstance().isUserVip) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = "${colorBean.incomeStr}${StringDecoder.decode("")}"
                }
                // Cleared so a holder reused from a game page does not keep that page's play-count
                // title.
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.showScore(colorBean.star, colorBean.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, item)
                }
            } else {
                holder.binding.ivBanner.load("", placeholder = R.color.white)
                holder.binding.tvGameName.text = ""
                if (AccountManager.getInstance().isUserVip) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text = ""
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.showScore(0.0, "")
                // An empty action replaces any click listener set for an earlier page on this
                // holder, so tapping a blank page does nothing.
                ClickUtils.applySingleDebouncing(holder.binding.root) { }
            }
        }

        /**
         * Every page inflates the same layout, whatever the viewType.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_game_list_237_v2_banner_2, parent, false)
            return ViewHolder(inflate)
        }

        /**
         * The binding is created once per holder and reused on each rebind.
         */
        class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val binding = ItemGameList237V2Banner2Binding.bind(itemView)
        }
    }

}
