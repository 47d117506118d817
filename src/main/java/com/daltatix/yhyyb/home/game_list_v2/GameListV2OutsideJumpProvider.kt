/*
 * Renders a vertical block of game rows (view type 8) inside a multi-type list, with debounced
 * row, "go" and "more" clicks sent to an OutsideJumpListener. The row adapter and the exposure
 * listener live on each OutsideJumpItem, so a recycled holder reuses the objects of whichever item
 * it is bound to. Each bind follows a fixed order: attach that item's adapter and click handlers,
 * swap in its exposure listener as the only scroll listener, reset it, load a copy of
 * productPage.records, then call onUserVisible. onBindEmpty repeats only the onUserVisible step
 * when the item already has a listener.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.ItemListener
import com.biz.base.model.Logger
import com.biz.base.model.OutsideJumpItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImageRadius
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * The listener receives row clicks, "go" clicks, the "more" click and per-row exposures.
 */
class GameListV2OutsideJumpProvider(private val listener: OutsideJumpListener): DefaultItemProvider() {

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_outside_jump

    /**
     * convert returns early for any item whose type is not 8.
     */
    override val itemViewType: Int
        get() = 8

    override fun convert(holder: BaseViewHolder, m: BaseListItem3) {
        // Both a type mismatch and an item that is not an OutsideJumpItem leave the holder
        // unchanged.
        val item = (m.takeIf { it.type == itemViewType } as? OutsideJumpItem) ?: return
        val binding = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)


        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        // The adapter is cached on the item rather than the provider, so each item keeps its own
        // adapter across binds and holder recycling.
        var adapter = item.gameListAdapter
        if (adapter == null) {
            adapter = OutsideJumpItemListAdapter()
            item.gameListAdapter = adapter
        }
        binding.rvGameList.adapter = adapter
        // Handlers are set again on every bind, and they read from the adapter passed in at click
        // time, so positions refer to its current data.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }

            // The safe cast drops the click instead of throwing if the row is not a GameV2Bean.
            val itemBean = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            listener.onItemClick(position, itemBean)
        }
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemChildClickListener
            }

            val itemBean = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            // tvGo is the only child id registered above, so this check passes for every child
            // click that reaches here.
            if (view.id == R.id.tvGo) {
                listener.onGoClick(position, itemBean)
            }
        }

        // The exposure listener is also cached per item and built around that item's adapter, so
        // its size and position checks use the same data the list shows.
        var exposureListener = item.onItemExposureListener
        if (exposureListener == null) {
            exposureListener = createOnItemExposureListener(adapter)
            item.onItemExposureListener = exposureListener
        }
        // clearOnScrollListeners drops every listener on this RecyclerView, including one left by
        // another item bound earlier to this holder, before this item's listener is added.
        binding.rvGameList.clearOnScrollListeners()
        // reset runs before the new data goes in and before onUserVisible.
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        adapter.setNewInstance(ArrayList())
        // The adapter gets a new ArrayList filled from records, so changes inside the adapter do
        // not reach productPage.records.
        adapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(item.gameV2CenterBean.productPage.records) })
        // This call comes after the data is loaded, so the listener sees the new rows.
        exposureListener.onUserVisible(binding.rvGameList)

        binding.tvTitle.text = StringDecoder.decode("")
        binding.tvMore.setOnClickListener {
            listener.onMoreClick(10)
        }
    }

    /**
     * With no cached exposure listener there is nothing to notify, so the method only logs.
     */
    override fun onBindEmpty(holder: BaseViewHolder, m: BaseListItem3) {
        super.onBindEmpty(holder, m)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + holder)
        val item = m as? OutsideJumpItem ?: return
        val exposureListener = item.onItemExposureListener
        if (exposureListener != null) {
            val binding = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
            exposureListener.onUserVisible(binding.rvGameList)
            return
        }
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * Exposure keys are product ids (prdId), and positions outside the adapter's data are ignored.
     */
    private fun createOnItemExposureListener(gameListAdapter: OutsideJumpItemListAdapter): ItemExposureOnScrollListener<String> {
        return object : ItemExposureOnScrollListener<String>() {

            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                // A position from scrolling may be stale after a data swap; with 3 rows, position
                // 3 is skipped.
                if (position in 0..<gameListAdapter.data.size) {
                    listener.onItemExposure(position, gameListAdapter.data[position])
                }
            }

            /**
             * Returns (true, prdId) for a valid position; with 2 rows, position 5 gives (false,
             * null).
             */
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in 0..<gameListAdapter.data.size) {
                    Pair(true, gameListAdapter.data[position].prdId)
                } else {
                    Pair(false, null)
                }
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {

            }
        }
    }

    /**
     * Binds one game row: icon, name, rating, description, play count and either the reward tip or
     * the red-packet text.
     */
    class OutsideJumpItemListAdapter: BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_outside_jump) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyleOutsideJumpBinding.bind(holder.itemView)
            binding.ivGameIcon.loadImageRadius(
                item.displayIconUrl,
                placeholder = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.showScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"
            binding.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
            // Activated games show the unclaimed-money tip and hide the reward card and red-packet
            // text; other games show the reverse, and the tip text is cleared so a recycled row
            // keeps no old amount.
            if (item.isActivate) {
                binding.tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
                binding.tvRewardTips.visibility = View.VISIBLE
                binding.ivRewardCard.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.tvRewardTips.text = ""
                binding.tvRewardTips.visibility = View.GONE
                binding.ivRewardCard.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
            }

            // The button label depends on two inputs: whether the game is activated and whether
            // its package is installed.
            val isInstalled = ExternalAppLauncher.isAppInstalled(item.packageName)
            val isNeedInstall = item.isActivate || isInstalled
            binding.tvGo.text = StringDecoder.decode(if (isNeedInstall) "" else "")
        }
    }

    /**
     * Adds onGoClick to ItemListener; onItemClick, onMoreClick and onItemExposure used above come
     * from ItemListener.
     */
    interface OutsideJumpListener: ItemListener {

        fun onGoClick(position: Int, bean: GameV2Bean)
    }
}
