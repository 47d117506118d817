/*
 * Renders one list row of view type 11 as a horizontal strip of products above a banner of user
 * entries that scrolls vertically. convert checks the row's type and payload, then binds the strip
 * to one shared adapter. It detaches, resets and re-attaches the exposure listener, loads the
 * products and reports the visible ones. The banner gets a new adapter built from the payload's
 * user list on each bind. Exposures and debounced clicks go to the OutsideJumpCallback given at
 * construction, with the position and the ProductItem.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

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
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.Logger
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.TypedPayload3
import com.biz.base.model.UserProfile2
import com.biz.base.model.load
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameList237V2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

class GameList237V2OutsideJumpFunPlayProvider(private val callback: OutsideJumpCallback) : DefaultItemProvider() {

    /**
     * Created on first use and then reused by every bind of this provider, so each convert
     * replaces the data that any earlier row of this type showed.
     */
    private val gameListAdapter by lazy { OutsideJumpGameListAdapter() }

    /**
     * Feeds the base listener the current size, a product-id key for each position and an exposure
     * hook. The range checks mean that a scroll event arriving after a data swap is ignored
     * instead of throwing IndexOutOfBoundsException.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position >= 0 && position < gameListAdapter.data.size){
                // The key returned is the product id; a result of false with null tells the base
                // class not to mark the position.
                true to  (gameListAdapter.data[position] as ProductItem).prdId
            } else {
                false to null
            }
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < gameListAdapter.data.size){
                callback.onItemExposed(position,gameListAdapter.data[position] as ProductItem)
            }
        }
        // Nothing extra happens when an item is marked, beyond what the base class does.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    /**
     * For an empty bind the data is not touched; it only asks the listener to report whichever
     * strip items are currently on screen.
     */
    override fun onBindEmpty(holder: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(holder, item)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val bind = ItemGameList237V2StyleOutsideJumpGameBinding.bind(holder.itemView)
        exposureListener.onUserVisible(bind.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: BaseListItem3) {
        // Returns before touching any view unless the row's type is 11 and it is a TypedPayload3,
        // so a mismatched item leaves the previous content in place.
        val payload =
            item.takeIf { it.type == itemViewType }?.let { it as? TypedPayload3 } ?: return

        val bind = ItemGameList237V2StyleOutsideJumpGameBinding.bind(holder.itemView)

        bind.rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bind.rvGameList.adapter = gameListAdapter
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(this, adapter, view, position)
        }
        // Removing before adding keeps exactly one registration even though convert runs on every
        // rebind; reset clears the exposure state so the new payload's products can be reported
        // again.
        bind.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bind.rvGameList.addOnScrollListener(exposureListener)

        // Copies the payload list into a fresh ArrayList, so the adapter owns its own list instead
        // of the payload's.
        gameListAdapter.setNewInstance(ArrayList<ProductItem>().apply {
            addAll(payload.payload.list)
        })
        // Runs after the data swap so that the items reported are those of the new list.
        exposureListener.onUserVisible(bind.rvGameList)
        val adapter = OutsideJumpGameBannerAdapter(payload.payload.userRandomInfo)
        // Requires the context to be a FragmentActivity, otherwise the cast throws; the banner's
        // looping follows that activity's lifecycle and advances every 3000 ms.
        bind.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(adapter)
            .setOrientation(RecyclerView.VERTICAL)
            .setLoopTime(3000)


    }

    override val itemViewType: Int = 11

    override val layoutId: Int get() =
        R.layout.item_game_list_237_v2_style_outside_jump_game

    /**
     * Drops a click on the same view that comes within 800 ms of the last accepted one, then
     * forwards the position and item only when the row is a ProductItem.
     */
    private fun handleItemClick(
        provider: GameList237V2OutsideJumpFunPlayProvider,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (!DebouncingUtils.isValid(view, 800L)) {
            return
        }
        val item = adapter.data[position] as? ProductItem ?: return
        provider.callback.onItemClick(position, item)

    }

    interface OutsideJumpCallback {
        fun onItemExposed(position: Int, bean: ProductItem)
        fun onItemClick(position: Int, bean: ProductItem)
    }

    /**
     * Each cell loads the poster (the same drawable serves as placeholder and error image) and
     * shows the product name and the income text with a decoded suffix.
     */
    class OutsideJumpGameListAdapter :
        BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_game_list_237_v2_item_style_outside_jump_game) {
        override fun convert(holder: BaseViewHolder, item: ProductItem) {
            val bind = ItemGameList237V2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)


            bind.apply {
                iv.load(
                    item.posterUrl,
                    placeholder = R.drawable.bg_f4f4f4_c6,
                    error = R.drawable.bg_f4f4f4_c6
                )
                tvGameName.text = item.productName

                tvMoney.text = item.incomeStr + StringDecoder.decode("")

            }
        }

    }

    class OutsideJumpGameBannerAdapter(
        data: List<UserProfile2>,
    ) : BannerAdapter<UserProfile2, OutsideJumpGameBannerAdapter.ViewHolder>(data) {
         class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
             val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(itemView)
        }
        override fun onBindView(
            holder: ViewHolder?,
            item: UserProfile2?,
            position: Int,
            size: Int
        ) {
            // A null holder or item leaves the recycled view with whatever it showed before.
            if (holder == null || item == null) {
                return
            }
            holder.binding.apply {
                ivIcon.load(item.headPortrait, error = R.drawable.bg_f4f4f4_circle)
                // SpanUtils writes the built text into tvName itself
                SpanUtils.with(tvName)
                    .append(item.nickName + StringDecoder.decode(""))
                    .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                    .append("${item.amount}")
                    .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                    .create()
            }
        }

        /**
         * The ViewHolder binds its views once at creation, so onBindView reuses that binding
         * rather than binding again.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_game_list_v2_banner_style_outside_jump_game, parent, false)
            )
        }

    }


}
