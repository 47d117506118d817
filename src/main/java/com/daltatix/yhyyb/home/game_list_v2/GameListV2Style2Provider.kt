/*
 * Renders the home-list card of view type 3: a vertical list of games with rating, subtitle and
 * play count, plus a title and a "more" link. convert binds an item only when it is a
 * GameCenterItem of this type, and copies its product records into one list adapter shared by
 * every card of this type. An exposure scroll listener, reset and re-attached on each bind,
 * reports each visible game's position and bean to the GameV2ListListener. Game clicks and "more"
 * clicks go to that same listener. VIP users see neither the "more" link nor per-game red-packet
 * income.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.GameCenterItem
import com.biz.base.model.GameV2ListListener
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style2Provider(private val listener: GameV2ListListener) : DefaultItemProvider() {

    /**
     * Shared by every card this provider binds; each convert swaps in a fresh copy of the records.
     */
    private val gameListAdapter by lazy { Style2ListAdapter() }
    /**
     * Out-of-range positions are ignored in every callback, so a position left over from earlier
     * data cannot index past the list.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>(){
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position in 0 until gameListAdapter.data.size) {
                listener.onGameExposure(position,gameListAdapter.data[position])
            }
        }

        // Keys each game by prdId; a position outside the data gives false to null.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0 until gameListAdapter.data.size) {
                true to gameListAdapter.data[position].prdId
            }else false to null
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    /**
     * convert binds nothing unless item.type equals 3.
     */
    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_2

    override fun convert(helper: BaseViewHolder, item: BaseListItem3) {
        // The check is against GameCenterItem, so an item of type 3 that is any other class
        // returns without binding.
        val centerItem = if (item.type == itemViewType && item is GameCenterItem) item else return
        val isVip = AccountManager.getInstance().isUserVip()
        ItemGameListV2Style2Binding.bind(helper.itemView).apply {
            // The default LinearLayoutManager stacks rows vertically, unlike the horizontal row in
            // the type 2 card.
            rvGameList.layoutManager = LinearLayoutManager(context)
            rvGameList.adapter = gameListAdapter
            // Taps within 800 ms on the same view are dropped, and only GameV2Bean entries reach
            // onGameClick.
            gameListAdapter.setOnItemClickListener { adapter, view, position ->
                if (!DebouncingUtils.isValid(view, 800L)) {
                    return@setOnItemClickListener
                }
                val bean = adapter.data[position]
                if (bean !is GameV2Bean) return@setOnItemClickListener
                listener.onGameClick(position,bean)
            }
            // Remove, reset, then add, so each RecyclerView holds one copy of the listener with no
            // marks left from the previous data.
            rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            rvGameList.addOnScrollListener(exposureListener)
            // A new ArrayList is filled, so later changes to the adapter data leave the bean's
            // records untouched.
            gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                addAll(centerItem.bean.productPage.records)
            })
            // Checks the rows already on screen right after the data changes.
            exposureListener.onUserVisible(rvGameList)
            tvTitle.text = StringDecoder.decode("")
            // Shown only when the user is not VIP and viewMoreGameSwitch is true.
            tvMore.visibility = if (!isVip&&centerItem.bean.viewMoreGameSwitch)View.VISIBLE else View.GONE
            tvMore.setOnClickListener {
                listener.onMoreClick(centerItem.bean.jumpSecondTabType)
            }
        }
    }

    // Re-reports the exposure of the games shown when the card becomes visible again
    override fun onBindEmpty(helper: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(helper, item)
        Logger.log(StringDecoder.decode(""),StringDecoder.decode(""))
        with(ItemGameListV2Style2Binding.bind(helper.itemView)){
            exposureListener.onUserVisible(rvGameList)
        }
    }

    /**
     * Row adapter: each row shows icon, name, rating, short description, play count and, for
     * non-VIP users, income.
     */
    class Style2ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_2) {

        override fun convert(helper: BaseViewHolder, item: GameV2Bean) {
            ItemGameListV2ItemStyle2Binding.bind(helper.itemView).apply {
                ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
                tvGameName.text = item.productName
                // Both star and starScore from the bean are passed to the rating bar.
                gameScoreRatingBar.showScore(item.star, item.starScore)
                tvGameSubTitle.text = item.simpleDesc
                // The play count comes from formatInPlayNumber with a decoded suffix appended.
                tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
                // VIP status is read per row, so a status change shows up in rows bound after it.
                if (AccountManager.getInstance().isUserVip()) {
                    ivRedPacket.visibility = View.GONE
                    tvGameRedPacket.visibility = View.GONE
                } else {
                    ivRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
                }
            }
        }
    }
}
