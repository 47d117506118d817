/*
 * Binds list items of view type 1 that hold a ListSection as an auto-looping banner. convert
 * builds a SplashBanner over the section's entries, configures looping, the external indicator and
 * its sizes and colours, and keeps the adapter in the banner field. Page selections reach the
 * callback through BannerPageChangeListener. onBindEmpty, called when the list reports the row as
 * exposed, reports the page that is currently showing. SplashBanner renders each ColorSpec in one
 * of three ways: as a game when its type is 5, as a product when its type is 6, and as a blank
 * card otherwise.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.ImageLoader
import com.biz.base.model.ColorSpec
import com.biz.base.model.ListSection
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnPageChangeListener

class GameListV2BannerProvider(private val callback: BannerCallback) : DefaultItemProvider() {
    override val layoutId: Int
        get() = R.layout.item_game_list_v2_banner
    override val itemViewType: Int
        get() = 1
    /**
     * This holds the adapter from the most recent convert call and is shared by every holder this
     * provider binds, so onBindEmpty reports against the last banner that was built.
     */
    private var banner: SplashBanner? = null

    override fun onBindEmpty(holder: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(holder, item)
        // Until convert has run once there is no adapter, and no exposure is reported.
        val b = banner ?: return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)
        // getRealPosition maps the looping banner's internal item index to an index into the
        // adapter's data, and the range check below skips any index outside that data.
        val currentItem = b.getRealPosition(binding.banner.currentItem)
        if (currentItem < 0 || currentItem >= b.realCount) {
            return
        }
        val itemData = b.getData(currentItem)
        callback.onBannerExposure(currentItem, itemData)
    }

    override fun convert(holder: BaseViewHolder, item: BaseListItem3) {
        // When the item's type differs from this provider's type, or the item is not a
        // ListSection, the else branch reaches return and nothing is bound.
        val section = if (item.type == itemViewType && item is ListSection) {
            item
        } else null ?: return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)
        // The smaller dimension is used as the indicator height and as the width of unselected
        // dots; the larger one is the width of the selected dot.
        val height = context.resources.getDimensionPixelSize(
            R.dimen.wan_dp_5
        )
        val width = context.resources.getDimensionPixelSize(
            R.dimen.wan_dp_12
        )
        // A new adapter is built on every bind, over a fresh mutable copy of the section's
        // entries.
        val b = SplashBanner(section.data.toMutableList(), callback)
        // Casting the context to FragmentActivity throws if the list is hosted elsewhere. Passing
        // false to setIndicator keeps the indicator view where it already sits in the layout
        // instead of adding it to the banner.
        binding.banner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(b)
            .setOrientation(RecyclerView.HORIZONTAL)
            .setLoopTime(3000)
            .setIndicator(binding.indicator, false)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorWidth(height, width)
            .setIndicatorHeight(height)
            .setIndicatorNormalColor(
                Color.parseColor(
                    StringDecoder.decrypt("")
                )
            )
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(
                BannerPageChangeListener(
                    section,
                    this@GameListV2BannerProvider
                )
            )
        // The field is stored only after the banner is fully configured, so onBindEmpty never sees
        // a half-configured adapter.
        banner = b
    }

    class BannerPageChangeListener(
        private val section: ListSection,
        private val host: GameListV2BannerProvider,
    ) : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * The page position indexes section.data directly. Any exception from that lookup or from
         * the callback is caught, and that page change goes unreported.
         */
        override fun onPageSelected(position: Int) {
            try {
                host.callback.onBannerPageChanged(position, section.data[position])
            } catch (e: Exception) {
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    interface BannerCallback {
        fun onBannerClick(position: Int, data: ColorSpec)
        fun onBannerPageChanged(position: Int, data: ColorSpec)
        fun onBannerExposure(position: Int, data: ColorSpec)
    }

    /**
     * Binds each ColorSpec to a banner card and reports taps on a card, with its position and
     * data, through the shared callback.
     */
    class SplashBanner(list: MutableList<ColorSpec>, private val callback: BannerCallback) :
        BannerAdapter<ColorSpec, SplashBanner.ViewHolder>(list) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_game_list_v2_banner_2,
                    parent,
                    false
                )
            )
        }

        override fun onBindView(holder: ViewHolder?, data: ColorSpec?, position: Int, size: Int) {
            holder ?: return
            data ?: return
            val gameItem = data.gameBean
            val productItem = data.productItem
            // Type 5 needs gameBean and type 6 needs productItem; if the matching object is
            // missing, the entry falls through to the blank branch.
            if (data.type == 5 && gameItem != null) {
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    gameItem.displayRotatingUrl,
                    placeHolder = R.color.white
                )
                holder.binding.tvGameName.text = gameItem.productName
                // VIP users see neither the red packet icon nor the reward text; other users see
                // both, with the reward text filled in.
                if (AccountManager.getInstance().isUserVip()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        gameItem.displayIncome + StringDecoder.decrypt("")
                }
                holder.binding.tvGameTitle.text = gameItem.formatInPlayNumber() + StringDecoder.decrypt("")
                holder.binding.gameScoreRatingBar.showScore(gameItem.star, gameItem.starScore)
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                // Each bind replaces the root's click handler, so a recycled card always reports
                // its current position and data.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, data)
                }
            } else if (data.type == 6 && productItem != null) {
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    productItem.rotatingUrl,
                    placeHolder = R.color.white
                )
                holder.binding.tvGameName.text = productItem.productName
                if (AccountManager.getInstance().isUserVip()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        productItem.incomeStr + StringDecoder.decrypt("")
                }
                // Products have no title line, so the title is cleared rather than left over from
                // a game card that was recycled.
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.showScore(
                    productItem.star,
                    productItem.starScore
                )
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, data)
                }
            } else {
                // The fallback resets the image, texts, visibility and rating, and installs an
                // empty click handler, so a recycled holder shows nothing from its previous page
                // and ignores taps.
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    "",
                    placeHolder = R.color.white
                )
                holder.binding.tvGameName.text = ""
                if (AccountManager.getInstance().isUserVip()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        ""
                }
                holder.binding.tvGameTitle.text = ""
                // A blank card shows a zero score with empty text.
                holder.binding.gameScoreRatingBar.showScore(0.0, "")
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                }
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The binding is created once per holder and reused on every bind.
             */
            val binding = ItemGameListV2Banner2Binding.bind(itemView)
        }
    }
}
