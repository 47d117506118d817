/*
 * Renders the recently played games as a horizontal strip (view type 0) and sends exposures,
 * clicks and delete requests to a RecentlyPlayListener. Unlike the per-item objects in the
 * outside-jump provider, the row adapter, the exposure listener and the delete-mode flag belong to
 * this provider instance, so every item it binds shares them. A long press toggles delete mode for
 * all rows. In delete mode a tap opens a prompt whose callback calls onDelete; otherwise the tap
 * calls onItemClick. Each bind detaches and reattaches the shared exposure listener, resets it,
 * loads a copy of item.data, then calls onUserVisible.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.utils.showPrompt
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.GameListItem2
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImageRadius
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlay2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlayBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * The listener receives exposure, click and delete callbacks for the strip's rows.
 */
class GameListV2RecentlyPlayProvider(private val listener: RecentlyPlayListener): DefaultItemProvider() {

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_recently_play
    }

    /**
     * convert returns early for any item whose type is not 0.
     */
    override val itemViewType: Int
        get() = 0

    override fun convert(holder: BaseViewHolder, m: BaseListItem3) {
        val item = (m.takeIf { it.type == itemViewType } as? GameListItem2) ?: return
        val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)


        binding.rvRecentlyPlay.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvRecentlyPlay.adapter = gameListAdapter
        // The flag is only stored here, not redrawn, because setNewInstance later in this bind
        // redraws the rows.
        gameListAdapter.setDeleteMode(deleteMode)
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }

            val data = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            // In delete mode the tap does not open the game; the prompt callback keeps the
            // position and bean from the moment of the tap.
            if (deleteMode) {
                showPrompt(
                    context,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    { listener.onDelete(position, data) }
                )
            } else {
                listener.onItemClick(position, data)
            }
        }
        gameListAdapter.setOnItemLongClickListener { adapter, view, position ->
            deleteMode = !deleteMode
            gameListAdapter.updateDeleteMode(deleteMode)
            true
        }

        // Only this provider's own listener is removed, so other scroll listeners stay, and
        // re-adding it cannot register it twice.
        binding.rvRecentlyPlay.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvRecentlyPlay.addOnScrollListener(exposureListener)
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(item.data) })
        exposureListener.onUserVisible(binding.rvRecentlyPlay)
    }

    /**
     * Reruns the visibility check on the shared exposure listener for this holder's list.
     */
    override fun onBindEmpty(holder: BaseViewHolder, m: BaseListItem3) {
        super.onBindEmpty(holder, m)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvRecentlyPlay)
    }

    /**
     * Shared by all binds and kept across rebinds until a long press flips it.
     */
    private var deleteMode = false
    /**
     * Created on first access and then reused by every item this provider binds.
     */
    private val gameListAdapter by lazy { RecentlyPlayListAdapter() }
    /**
     * Exposure keys are product ids (prdId), and positions outside the adapter's current data are
     * ignored.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // With 4 rows, positions 0 to 3 are reported and any other is skipped.
            if (position in 0..< gameListAdapter.data.size) {
                listener.onExposure(gameListAdapter.data[position])
            }
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0..< gameListAdapter.data.size) {
                Pair(true,  gameListAdapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }
    }

    class RecentlyPlayListAdapter: BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_recently_play_2) {
        /**
         * The adapter's own copy of the flag, kept in step by the provider through the two setters
         * below.
         */
        private var deleteMode = false
        fun setDeleteMode(deleteMode: Boolean) {
            this.deleteMode = deleteMode
        }

        /**
         * Unlike setDeleteMode, this redraws every row so the delete icons appear or disappear at
         * once.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateDeleteMode(deleteMode: Boolean) {
            this.deleteMode = deleteMode
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2RecentlyPlay2Binding.bind(holder.itemView)
            binding.ivGameLogo.loadImageRadius(
                item.displayIconUrl,
                placeholder = R.drawable.bg_f4f4f4_c8
            )
            binding.tvGameName.text = item.productName
            if (deleteMode) {
                binding.ivDelete.visibility = View.VISIBLE
            } else {
                binding.ivDelete.visibility = View.GONE
            }
        }

    }

    /**
     * onDelete receives the position and bean captured when the row was tapped.
     */
    interface RecentlyPlayListener {
        fun onExposure(bean: GameV2Bean)
        fun onItemClick(position: Int, bean: GameV2Bean)
        fun onDelete(position: Int, bean: GameV2Bean)
    }
}
