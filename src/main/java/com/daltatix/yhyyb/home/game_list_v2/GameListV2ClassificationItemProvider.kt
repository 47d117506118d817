/*
 * Binds list rows of view type 7, where each row shows a category title, an optional "more" link
 * and a vertical inner list of games, and it reports taps and item exposures to a
 * ClassificationItemListener. Each row's ClassificationAreaItem holds that row's inner adapter and
 * exposure scroll listener. convert creates them on first bind and reuses them when the same item
 * is bound again. convert also wires debounced taps, swaps the scroll listener onto the current
 * RecyclerView and fills the list. onBindEmpty only reports what is already visible, using the
 * exposure listener stored on the item.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.view.isVisible
import com.biz.base.model.BaseListItem3
import com.biz.base.model.ClassificationAreaItem
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.ImageLoader
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2ClassificationItemProvider(private val listener: ClassificationItemListener) :
        DefaultItemProvider() {

    /**
     * Must equal the type of the items routed here, because convert returns early for any other
     * type.
     */
    override val itemViewType: Int = 7

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_2

    override fun onBindEmpty(holder: BaseViewHolder, listItem: BaseListItem3) {
        super.onBindEmpty(holder, listItem)

        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + holder)

        // Items that are not a ClassificationAreaItem are ignored, after the base call and the log
        // line have run.
        val item = listItem as? ClassificationAreaItem ?: return

        // The exposure listener is only stored on the item inside convert, so before the first
        // convert there is nothing to report and this flag stays false.
        var completed = false
        item.exposureListener?.also { exposureListener ->
            completed = true
            ItemGameListV2Style2Binding.bind(holder.itemView).also { binding ->
                exposureListener.onUserVisible(binding.rvGameList)
            }
        }

        if (!completed)
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

    }

    override fun convert(holder: BaseViewHolder, listItem: BaseListItem3) {

        if (listItem.type != itemViewType) return

        val item = listItem as? ClassificationAreaItem ?: return

        ItemGameListV2Style2Binding.bind(holder.itemView).also { binding ->

            binding.rvGameList.layoutManager = LinearLayoutManager(context)

            // The adapter is cached on the item, so rebinding the same item reuses its adapter and
            // data.
            val adapter = item.listAdapter
                    ?: ClassificationItemListAdapter().also { item.listAdapter = it }
            binding.rvGameList.adapter = adapter
            adapter.setNewInstance(item.categoryBean.productList.toMutableList())
            adapter.setOnItemClickListener { _, _, position -> listener.onItemClick(position, adapter.data[position], item.categoryBean) }
            binding.tvTitle.text = item.categoryBean.title()
            binding.tvMore.isVisible = item.categoryBean.viewMoreGameSwitch
            binding.tvMore.setOnClickListener { listener.onViewMoreClick(item.categoryBean) }
            // This branch runs only on the first bind of an item. The scroll listener it adds is
            // removed again by clearOnScrollListeners below.
            if (item.exposureListener == null) {
                item.setOnItemExposureListener(createOnItemExposureListener(adapter, item.categoryBean))
                item.exposureListener?.let { binding.rvGameList.addOnScrollListener(it) }
            }

            binding.rvGameList.adapter = adapter

            // This handler replaces the one set above. Each view accepts at most one tap per 800
            // ms, and positions whose data is not a GameV2Bean are skipped.
            adapter.setOnItemClickListener { baseAdapter, view, position ->

                item.also {

                    if (!DebouncingUtils.isValid(view, 800)) return@also

                    val bean = baseAdapter.data[position] as? GameV2Bean ?: return@also

                    listener.onItemClick(position, bean, it.categoryBean)
                }

            }

            val exposureListener = item.exposureListener ?: createOnItemExposureListener(adapter, item.categoryBean).also {
                item.setOnItemExposureListener(it)
            }

            // The view may be recycled from another row, so every scroll listener is removed
            // first. Only this item's exposure listener is left attached.
            binding.rvGameList.clearOnScrollListeners()

            // The shared listener's state is cleared before it starts observing this binding.
            exposureListener.reset()

            binding.rvGameList.addOnScrollListener(exposureListener)

            adapter.setNewInstance(mutableListOf<GameV2Bean>().apply {
                addAll(item.categoryBean.productList)
            })

            // Items already on screen are reported right away, without waiting for a scroll.
            exposureListener.onUserVisible(binding.rvGameList)

            binding.tvTitle.text = item.categoryBean.title()

            binding.tvMore.visibility = if (item.categoryBean.viewMoreGameSwitch) View.VISIBLE else View.GONE

            binding.tvMore.setOnClickListener {
                listener.onViewMoreClick(item.categoryBean)
            }

        }

    }

    /**
     * The listener reads the adapter's current data on each call, so it always sees the latest
     * list. Exposure marks are product ids. An index outside the list, for example 5 in a 5-item
     * list, gives false to null and is never reported.
     */
    private fun createOnItemExposureListener(gameListAdapter: ClassificationItemListAdapter, categoryBean: GameV2CategoryAreaBean): ItemExposureOnScrollListener<String> {

        return object :ItemExposureOnScrollListener<String>(){

            override fun dataSize() = gameListAdapter.data.size

            override fun onMarkItemExposure(index: Int, mark: String) {}

            override fun shouldMarkExposure(index: Int): Pair<Boolean, String?> {

                if (index < 0 || index >= gameListAdapter.data.size) {
                    return false to null
                }

                return true to gameListAdapter.data[index].prdId
            }

            override fun onItemExposure(index: Int) {
                super.onItemExposure(index)

                if (index < 0 || index >= gameListAdapter.data.size) {
                    return
                }

                listener.onItemExposure(index, gameListAdapter.data[index], categoryBean)

            }

        }

    }

    /**
     * Callbacks receive the tapped or exposed game together with the category it belongs to.
     */
    interface ClassificationItemListener {

       fun onViewMoreClick(bean:GameV2CategoryAreaBean)

        fun onItemClick(index: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean)

        fun onItemExposure(index: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean)
    }

    /**
     * Each row shows an icon (with a fallback drawable on load error), the name, the rating, the
     * subtitle, and the play-count and income texts, each with a suffix appended.
     */
    class ClassificationItemListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_2) {

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            ItemGameListV2ItemStyle2Binding.bind(holder.itemView).also { binding ->
                binding.ivGameIcon.let { ImageLoader.loadImage(it, item.displayIconUrl,
                        errorDrawable = R.drawable.bg_f4f4f4_c14) }
                binding.tvGameName.text = item.productName
                binding.gameScoreRatingBar.showScore(item.star, item.starScore)
                binding.tvGameSubTitle.text = item.simpleDesc
                binding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
                binding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
            }
        }


    }
}
