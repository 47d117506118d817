/*
 * Renders a row of view type 5 as a vertical ranked list of games, with a title and an optional
 * "more" link. convert copies the CenterItem's product page records into the shared
 * Style4ListAdapter, re-registers and resets the exposure listener, and reports the visible items.
 * Exposures, debounced item clicks and "more" clicks are forwarded to the Style4Callback. The
 * user's VIP status from AccountManager hides both the "more" link and the red-packet reward on
 * each game. The first three positions show rank images, and every later position shows its
 * number.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.CenterItem
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.Style4Callback
import com.biz.base.model.load
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameList237V2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameList237V2Style4Provider(private val callback: Style4Callback) : DefaultItemProvider() {

    /**
     * Shared by every bind of this provider; each convert replaces its list.
     */
    private val gameListAdapter by lazy { Style4ListAdapter() }

    /**
     * Uses the game's prdId as the exposure key and checks the position range before casting, so a
     * stale position after a data swap is skipped.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position < 0 || position >= gameListAdapter.data.size) {
                return
            }
            callback.onItemExposed(position, gameListAdapter.data[position] as GameV2Bean)
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position >= 0 && position < gameListAdapter.data.size) {
                true to (gameListAdapter.data[position] as GameV2Bean).prdId
            } else {
                false to null
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }

    }

    /**
     * For an empty bind it only re-reports the visible items and leaves the data as it is.
     */
    override fun onBindEmpty(holder: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(holder, item)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val bind = ItemGameList237V2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(bind.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: BaseListItem3) {
        // Returns without touching any view unless the row's type is 5 and it is a CenterItem.
        val centerItem =
            item.takeIf { it.type == itemViewType }?.let { it as? CenterItem } ?: return

        // Read once for this bind; each list row checks VIP status again on its own.
        val isVip = AccountManager.getInstance().isUserVip()

        val bind = ItemGameList237V2Style4Binding.bind(holder.itemView)


        bind.rvGameList.layoutManager = LinearLayoutManager(context)
        bind.rvGameList.adapter = gameListAdapter
        gameListAdapter.setOnItemClickListener { adapter, view, position -> handleItemClick(this, adapter, view, position) }
        gameListAdapter.setNewInstance(centerItem.bean.productPage.records.toMutableList())
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(this, adapter, view, position)
        }
        // Removing before adding keeps one registration across rebinds; reset lets the new records
        // be reported as exposed again.
        bind.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bind.rvGameList.addOnScrollListener(exposureListener)

        // A fresh ArrayList copy, so the adapter does not share the page's records list.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(centerItem.bean.productPage.records) })
        exposureListener.onUserVisible(bind.rvGameList)

        bind.tvTitle.text = StringDecoder.decode("")
        // The link shows only for a non-VIP user when viewMoreGameSwitch is true. A VIP user, or a
        // switch that is false, gives GONE.
        bind.tvMore.visibility = if (isVip || !centerItem.bean.viewMoreGameSwitch){
             View.GONE
        }else{
            View.VISIBLE
        }
        // Passes the jumpSecondTabType of the item bound here; the listener is replaced on each
        // bind.
        bind.tvMore.setOnClickListener {
            callback.onMoreClick(centerItem.bean.jumpSecondTabType)
        }
    }

    override val itemViewType: Int = 5

    override val layoutId: Int get() =
        R.layout.item_game_list_237_v2_style_4


    /**
     * Ignores repeat clicks on the same view within 800 ms, then forwards the position only when
     * the row holds a GameV2Bean.
     */
    private fun handleItemClick(
        provider: GameList237V2Style4Provider,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (!DebouncingUtils.isValid(view, 800L)) {
            return
        }
        val item = adapter.data[position] as? GameV2Bean ?: return
        provider.callback.onItemClick(position, item)

    }

    class Style4ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_237_v2_item_style_4) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val bind = ItemGameList237V2ItemStyle4Binding.bind(holder.itemView)

            bind.apply {
                ivGameIcon.load(item.displayIconUrl, error = R.drawable.bg_f4f4f4_c14)
                tvGameName.text = item.productName
                gameScoreRatingBar.showScore(item.star, item.starScore)
                tvGameSubTitle.text = item.simpleDesc
                tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")

                // Both reward views are set in each branch because holders are recycled; a non-VIP
                // row shows displayIncome with a decoded suffix.
                if (AccountManager.getInstance().isUserVip()) {
                    ivRedPacket.isVisible = false
                    tvGameRedPacket.isVisible = false
                } else {
                    ivRedPacket.isVisible = true
                    tvGameRedPacket.isVisible = true
                    tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
                }
                // Rank follows layoutPosition. Positions 0 to 2 show rank images 1 to 3, while
                // position 5 shows the text "6". The hidden view is made INVISIBLE, not GONE, so
                // it keeps its space, and each branch sets both views because recycled holders
                // keep their old state.
                when (holder.layoutPosition) {
                    0 -> {
                        ivGameRank.isVisible = true
                        ivGameRankText.visibility = View.INVISIBLE
                        ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_1)
                    }
                    1 -> {
                        ivGameRank.isVisible = true
                        ivGameRankText.visibility = View.INVISIBLE
                        ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_2)
                    }
                    2 -> {
                        ivGameRank.isVisible = true
                        ivGameRankText.visibility = View.INVISIBLE
                        ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_3)
                    }
                    else -> {
                        ivGameRank.visibility = View.INVISIBLE
                        ivGameRankText.isVisible = true
                        ivGameRankText.text = "${holder.layoutPosition + 1}"
                    }
                }

            }

        }
    }

}
