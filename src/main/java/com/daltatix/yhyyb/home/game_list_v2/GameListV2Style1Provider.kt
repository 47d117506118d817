/*
 * Renders the home-list card of view type 2: a horizontal row of games, a vertically scrolling
 * banner built from the item's userRandomInfo, a title and a "more" link. convert takes a
 * GameV2CenterItem and copies its product records into one list adapter. It also attaches an
 * exposure scroll listener that reports each visible game's position and bean to the
 * GameV2ListListener. Game clicks and "more" clicks go to that same listener. The adapter and
 * exposure listener are provider fields, so every card of this type shares them; convert resets
 * the listener before refilling the list. VIP users get no banner, no "more" link and no
 * red-packet income on the games.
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
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.GameV2CenterItem
import com.biz.base.model.GameV2ListListener
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style1Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

class GameListV2Style1Provider(private val listener: GameV2ListListener) : DefaultItemProvider() {
    /**
     * One adapter instance serves every card this provider binds; each convert replaces its whole
     * data set.
     */
    private val gameListAdapter by lazy { Style1ListAdapter() }
    /**
     * Every callback checks the position against the adapter's current data, so an out-of-range
     * position is ignored rather than throwing IndexOutOfBoundsException.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>(){
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position in 0 until gameListAdapter.data.size) {
                listener.onGameExposure(position,gameListAdapter.data[position])
            }
        }

        // The game's prdId is the mark key; with 3 games, position 5 yields false to null.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0 until gameListAdapter.data.size) {
                true to gameListAdapter.data[position].prdId
            }else false to null
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
        }
    }

    /**
     * Must equal item.type for convert to bind anything.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_1

    override fun convert(helper: BaseViewHolder, item: BaseListItem3) {
        // Returns without touching the view when the type differs or the item is not a
        // GameV2CenterItem.
        val centerItem = if (item.type == itemViewType && item is GameV2CenterItem) item else return
        // VIP status is read once here for the banner and "more" link; the row adapter reads it
        // again for each row.
        val isVip = AccountManager.getInstance().isUserVip()
        ItemGameListV2Style1Binding.bind(helper.itemView).apply {
            rvGameList.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
            rvGameList.adapter = gameListAdapter
            // DebouncingUtils drops a second tap on the same view within 800 ms, and a
            // non-GameV2Bean entry is ignored, so onGameClick fires at most once per window.
            gameListAdapter.setOnItemClickListener { adapter, view, position ->
                if (!DebouncingUtils.isValid(view, 800L)) {
                    return@setOnItemClickListener
                }
                val bean = adapter.data[position]
                if (bean !is GameV2Bean) return@setOnItemClickListener
                listener.onGameClick(position,bean)
            }
            // Removing before adding keeps repeated binds from stacking duplicate copies of the
            // listener on this RecyclerView, and reset discards state kept from the previous data.
            rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            rvGameList.addOnScrollListener(exposureListener)
            // The records are copied into a new list, so the adapter does not hold the bean's own
            // list.
            gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                addAll(centerItem.bean.productPage.records)
            })
            // Runs after the data is set so the games already on screen are checked without
            // waiting for a scroll.
            exposureListener.onUserVisible(rvGameList)
            if (isVip) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                // Requires the card's context to be a FragmentActivity; each bind gives the banner
                // a new adapter that scrolls vertically and advances every 3000 ms.
                banner.addBannerLifecycleObserver(context as FragmentActivity)
                    .setAdapter(Style1BannerAdapter(centerItem.bean.userRandomInfo))
                    .setOrientation(RecyclerView.VERTICAL)
                    .setLoopTime(3000)
            }
            tvTitle.text = StringDecoder.decode("")
            // Visible only for a non-VIP user whose bean has viewMoreGameSwitch set.
            tvMore.visibility = if (isVip) View.GONE else if (centerItem.bean.viewMoreGameSwitch)View.VISIBLE else View.GONE
            tvMore.setOnClickListener {
                listener.onMoreClick(centerItem.bean.jumpSecondTabType)
            }
        }
    }

    // Re-reports the exposure of the games shown when the card becomes visible again
    override fun onBindEmpty(helper: BaseViewHolder, item: BaseListItem3) {
        super.onBindEmpty(helper, item)
        Logger.log(StringDecoder.decode(""),StringDecoder.decode(""))
        // Binds the existing views only to reach rvGameList; the list data is left unchanged.
        with(ItemGameListV2Style1Binding.bind(helper.itemView)){
            exposureListener.onUserVisible(rvGameList)
        }
    }

    /**
     * Row adapter: icon with a placeholder while loading, name, and red-packet income hidden for
     * VIP users.
     */
    class Style1ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_1) {

        override fun convert(helper: BaseViewHolder, item: GameV2Bean) {
            ItemGameListV2ItemStyle1Binding.bind(helper.itemView).apply {
                ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
                tvGameName.text = item.productName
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

    class Style1BannerAdapter(data: List<GameV2UserRandomInfo>) :BannerAdapter<GameV2UserRandomInfo,Style1BannerAdapter.ViewHolder>(data){

        override fun onBindView(holder: ViewHolder?, data: GameV2UserRandomInfo?, position: Int, size: Int) {
            // A null holder or null data returns early, leaving the row's previous content in
            // place.
            if (holder == null) return
            if (data == null) return
            holder.binding.ivIcon.loadImage(data.headPortrait, placeholder = R.drawable.bg_f4f4f4_circle)
            // Builds two colored spans: the nickname with a decoded suffix in one color, then the
            // amount in another color; Color.parseColor throws IllegalArgumentException if a
            // decoded color string is not a valid color.
            SpanUtils.with(holder.binding.tvName)
                        .append(data.nickName + StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append("${data.amount}")
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .create()
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_list_v2_banner_style_1,parent,false))
        }

        class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
            /**
             * Bound once per holder, so onBindView reuses the same view references.
             */
            val binding = ItemGameListV2BannerStyle1Binding.bind(itemView)
        }
    }
}
