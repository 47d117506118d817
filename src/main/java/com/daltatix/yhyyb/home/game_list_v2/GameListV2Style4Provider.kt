/*
 * Binds the home-list row of view type 5, a vertical ranked list of games taken from a CenterItem.
 * It uses the same pattern as the other game-list providers: one lazy Style4ListAdapter and one
 * exposure scroll listener are shared by every row this provider binds. convert validates the
 * item, wires the adapter, click handling and listener, loads the records and then checks exposure
 * at once. Each card shows a rank badge chosen by its layout position.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.biz.base.model.AccountManager
import com.biz.base.model.ActionListener
import com.biz.base.model.BaseListItem3
import com.biz.base.model.CenterItem
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style4Provider(private val actionListener: ActionListener) : DefaultItemProvider() {

    /**
     * Every row bound by this provider shares this single instance, so its data is always the
     * latest records loaded.
     */
    private val gameListAdapter by lazy {
        Style4ListAdapter()
    }

    /**
     * Must match the type checked in convert.
     */
    override val itemViewType: Int
        get() = 5

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_4

    /**
     * Inner adapter that binds one ranked game row per GameV2Bean.
     */
    class Style4ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_4) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val viewBinding = ItemGameListV2ItemStyle4Binding.bind(holder.itemView)

            viewBinding.ivGameIcon.loadImage(item.displayIconUrl,
                placeHolderResId = R.drawable.bg_f4f4f4_c14
            )
            viewBinding.tvGameName.text = item.productName
            viewBinding.gameScoreRatingBar.showScore(item.star, item.starScore)
            viewBinding.tvGameSubTitle.text = item.simpleDesc
            viewBinding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decrypt("")

            // VIP users get no red-packet icon or text; others see the game's displayIncome.
            if (AccountManager.getInstance().isUserVip()) {
                viewBinding.ivRedPacket.visibility = View.GONE
                viewBinding.tvGameRedPacket.visibility = View.GONE
            } else {
                viewBinding.ivRedPacket.visibility = View.VISIBLE
                viewBinding.tvGameRedPacket.visibility = View.VISIBLE
                viewBinding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decrypt("")
            }

            // Only layout positions 0 to 4 get a rank badge. Position 5 or later matches no
            // branch, so setImageResource is not called and the view keeps whatever image it had.
            when (holder.layoutPosition) {
                0 -> {
                    viewBinding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_1)
                }

                1 -> {
                    viewBinding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_2)

                }

                2 -> {
                    viewBinding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_3)

                }

                3 -> {
                    viewBinding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_4)
                }

                4 -> {
                    viewBinding.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_5)
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, listItem: BaseListItem3) {
        // Binds nothing unless the item has type 5 and is a CenterItem.
        val centerData = (if (listItem.type == itemViewType && listItem is CenterItem) listItem else null) ?: return
        // 是否是vip
        val isUserVip = AccountManager.getInstance().isUserVip()

        val viewBinding = ItemGameListV2Style4Binding.bind(holder.itemView)

        // A default LinearLayoutManager lays the rows out vertically, unlike the horizontal
        // carousel.
        viewBinding.rvGameList.layoutManager = LinearLayoutManager(context)
        viewBinding.rvGameList.adapter = gameListAdapter

        // Registered again on each bind and debounced for 800 ms per tapped view. Entries that are
        // not a GameV2Bean are ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position]
            val game = if (item is GameV2Bean) {
                item
            } else {
                null
            }
            game ?: return@setOnItemClickListener
            actionListener.onGameClick(position, game)
        }
        // Removing the listener first keeps a rebound RecyclerView from holding it twice, and
        // reset runs before the new records load.
        viewBinding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        viewBinding.rvGameList.addOnScrollListener(exposureListener)

        // Copies the records into a fresh ArrayList so the adapter does not hold the bean's own
        // list.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().also {
            it.addAll(centerData.bean.productPage.records)
        })
        // Checks exposure right after the data is set, so rows visible without scrolling are
        // reported during this bind.
        exposureListener.onUserVisible(viewBinding.rvGameList)

        viewBinding.tvTitle.text = StringDecoder.decrypt("")

        // The "more" link shows only for non-VIP users when viewMoreGameSwitch is on, and the tap
        // passes the bean's jumpSecondTabType.
        viewBinding.tvMore.isVisible = (!isUserVip) && centerData.bean.viewMoreGameSwitch
        viewBinding.tvMore.setOnClickListener {
            actionListener.onMoreClick(centerData.bean.jumpSecondTabType)
        }
    }

    /**
     * Checks exposure again for the already bound list when the row is bound empty.
     */
    override fun onBindEmpty(holder: BaseViewHolder, listItem: BaseListItem3) {
        super.onBindEmpty(holder, listItem)
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val viewBinding = ItemGameListV2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(viewBinding.rvGameList)
    }

    /**
     * Built with the listener's default constructor arguments. It reads gameListAdapter only
     * inside callbacks, so the adapter is created on first use.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position in gameListAdapter.data.indices) {
                actionListener.onGameExposure(position, gameListAdapter.data[position] as GameV2Bean)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        // Keys exposure by prdId for in-range positions. Any other position returns (false, null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position in gameListAdapter.data.indices) {
                return Pair(true, (gameListAdapter.data[position] as GameV2Bean).prdId)
            }
            return Pair(false, null)
        }

    }
}
