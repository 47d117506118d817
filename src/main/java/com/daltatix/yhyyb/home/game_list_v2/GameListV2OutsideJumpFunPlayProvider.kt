/*
 * Binds list rows of view type 11, each row a horizontal product list plus a vertical
 * auto-scrolling banner of user profiles. The provider holds one product adapter and one exposure
 * scroll listener as its own fields, not per item, so every row it binds shares them. convert
 * re-attaches both to the row's RecyclerView and replaces the adapter data with that row's
 * products. Taps are debounced and sent to onItemClick, and exposures keyed by product id go to
 * onItemExposure2.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseListItem3
import com.biz.base.model.ProductItem
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.ImageLoader
import com.biz.base.model.Logger
import com.biz.base.model.TypedPayload3
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserProfile2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

class GameListV2OutsideJumpFunPlayProvider(private val listener: OutsideJumpListener) : DefaultItemProvider() {

    override val itemViewType: Int get() = 11

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_outside_jump_game

    /**
     * Reports the currently visible products of this row through the shared exposure listener,
     * whichever row it last observed.
     */
    override fun onBindEmpty(holder: BaseViewHolder, listItem: BaseListItem3) {
        super.onBindEmpty(holder, listItem)

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

        ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView).also { binding ->
            exposureListener.onUserVisible(binding.rvGameList)
        }

    }

    /**
     * Created on first use, which may be from convert or from the exposure listener's dataSize.
     */
    private val gameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    override fun convert(holder: BaseViewHolder, listItem: BaseListItem3) {
        // Only TypedPayload3 items of this provider's type are bound, and anything else leaves the
        // view as it is.
        val item = listItem as? TypedPayload3 ?: return
        if (listItem.type != itemViewType) return
        ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView).apply {

            rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            rvGameList.adapter = gameListAdapter

            gameListAdapter.setOnItemClickListener { baseAdapter, v, position ->
                if (!DebouncingUtils.isValid(v, 800)) return@setOnItemClickListener
                (baseAdapter.data[position] as? ProductItem ?: return@setOnItemClickListener).also {
                    listener.onItemClick(position, it)
                }
            }

            // The shared listener is removed before being added, so it is attached at most once to
            // this RecyclerView however many times the row is rebound.
            rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            rvGameList.addOnScrollListener(exposureListener)

            // The payload list is copied into a new mutable list, so the adapter's data is
            // separate from the payload's list object.
            gameListAdapter.setNewInstance(mutableListOf<ProductItem>().apply {
                addAll(item.payload.list)
            })

            exposureListener.onUserVisible(rvGameList)

            // A new banner adapter is built on every bind from the row's user profiles.
            val bannerAdapter = OutsideJumpGameBannerAdapter(item.payload.userRandomInfo)

            // The context must be a FragmentActivity, or the cast throws ClassCastException. The
            // banner is tied to that activity's lifecycle and rotates every 3000 ms.
            banner.addBannerLifecycleObserver(context as FragmentActivity)
                    .setAdapter(bannerAdapter)
                    .setOrientation(1)
                    .setLoopTime(3000L)

        }
    }

    /**
     * Because the adapter is shared, dataSize and the bounds checks always refer to the products
     * of the row bound most recently.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize() = gameListAdapter.data.size

        override fun onMarkItemExposure(index: Int, mark: String) {}

        // Products are marked by prdId. An index outside the adapter data returns false to null,
        // so it is never marked.
        override fun shouldMarkExposure(index: Int): Pair<Boolean, String?> {

            if (index < 0 || index >= gameListAdapter.data.size) {
                return false to null
            }

            return true to gameListAdapter.data[index].prdId
        }

        override fun onItemExposure(index: Int) {
            super.onItemExposure(index)

            // Indices past the end, for example 3 when only 3 products are loaded, are dropped
            // before the callback.
            if (index < 0 || index >= gameListAdapter.data.size) {
                return
            }

            listener.onItemExposure2(index, gameListAdapter.data[index])

        }

    }

    /**
     * Exposure and click callbacks carry the position and the ProductItem, with no category
     * context.
     */
    interface OutsideJumpListener {

        fun onItemExposure2(position: Int, mark: ProductItem)

        fun onItemClick(position: Int, bean: ProductItem)
    }

    class OutsideJumpGameListAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_game_list_v2_item_style_outside_jump_game) {

        /**
         * Poster images use the same drawable as placeholder and error fallback, and the income
         * text gets a suffix appended.
         */
        override fun convert(holder: BaseViewHolder, item: ProductItem) {
            ItemGameListV2ItemStyleOutsideJumpGameBinding.bind(holder.itemView).also { binding ->
                binding.iv.let {
                    ImageLoader.loadImage(it, item.posterUrl,
                            errorDrawable = R.drawable.bg_f4f4f4_c6,
                            placeholder = R.drawable.bg_f4f4f4_c6)
                }
                binding.tvGameName.text = item.productName
                binding.gameScoreRatingBar.showScore(item.star, item.starScore)
                binding.tvMoney.text = item.incomeStr + StringDecoder.decode("")
            }

        }


    }

    class OutsideJumpGameBannerAdapter(data: List<UserProfile2>) : BannerAdapter<UserProfile2, OutsideJumpGameBannerAdapter.ViewHolder>(data) {

        /**
         * The view binding is created once per holder, so onBindView does not bind the view again.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(itemView)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_list_v2_banner_style_outside_jump_game, parent, false))
        }

        /**
         * Null holders or items are skipped, so nothing is drawn for them.
         */
        override fun onBindView(holder: ViewHolder?, bannerItem: UserProfile2?, position: Int, size: Int) {

            holder ?: return

            bannerItem ?: return

            holder.binding.ivIcon.let {
                ImageLoader.loadImage(it, bannerItem.headPortrait,
                        errorDrawable = R.drawable.bg_f4f4f4_circle)
            }


            // Builds one styled text with two colored spans, the nickname plus a suffix and then
            // the amount.
            SpanUtils.with(holder.binding.tvName)
                    .append(bannerItem.nickName + StringDecoder.decode(""))
                    .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                    .append("${bannerItem.amount}")
                    .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                    .create()

        }

    }

}
