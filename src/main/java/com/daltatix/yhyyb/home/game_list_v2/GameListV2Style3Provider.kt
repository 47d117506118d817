/*
 * Binds the home-list row of view type 4, a horizontal carousel of games taken from a
 * GameCenterItem2. The provider holds one lazily created Style3ListAdapter and one exposure scroll
 * listener, and every row it binds shares both. convert checks the item, attaches the adapter and
 * listener to the row's RecyclerView, resets exposure tracking and then loads the page records.
 * Game clicks, exposures and the "more" tap go to the injected ActionListener, while onBindEmpty
 * asks the exposure listener to check what is already on screen.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.biz.base.model.ActionListener
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.biz.base.model.GameCenterItem2
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle3Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style3Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style3Provider(private val actionListener: ActionListener) : DefaultItemProvider() {

    /**
     * Created on first access, either from convert or from an exposure callback; because every
     * bound row shares it, its data is whatever the latest convert loaded.
     */
    private val gameListAdapter by lazy {
        Style3ListAdapter()
    }

    /**
     * Every callback reads positions against the shared adapter's data and checks the index is in
     * range before casting, so a position outside the current list is ignored.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>(false) {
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

        // Keys exposure by the game's prdId: with 5 games, position 2 returns (true, that game's
        // prdId) and position 7 returns (false, null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position in gameListAdapter.data.indices) {
                return Pair(true, (gameListAdapter.data[position] as GameV2Bean).prdId)
            }
            return Pair(false, null)
        }

    }

    /**
     * Inner adapter that binds one carousel card per GameV2Bean.
     */
    class Style3ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_3) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val itemBinding = ItemGameListV2ItemStyle3Binding.bind(holder.itemView)

            itemBinding.itemGameImg.loadImage(item.bannerUrl, placeHolderResId = R.color.white)

            itemBinding.itemPersonText.text = item.formatInPlayNumber() + StringDecoder.decrypt(
                ""
            )
            itemBinding.tvGameTitle.text = item.productName
            itemBinding.tvGameSubTitle.text = item.appClassifyStrPlaceHolder() + "" + item.simpleDesc
            // VIP status is read again on every card bind, so the income icon and text show or
            // hide according to the status at the time of the bind.
            if (AccountManager.getInstance().isUserVip()) {
                itemBinding.itemAmountImg.visibility = View.GONE
                itemBinding.itemAmountText.visibility = View.GONE
            } else {
                itemBinding.itemAmountImg.visibility = View.VISIBLE
                itemBinding.itemAmountText.visibility = View.VISIBLE
                itemBinding.itemAmountText.text =
                    item.displayIncome + StringDecoder.decrypt("")
            }

            itemBinding.gameScoreRatingBar.showScore(item.star, item.starScore)

            // Fills four avatar slots by cycling through the list with modulo: 2 URLs give indexes
            // 0,1,0,1 and 1 URL fills all four slots. An empty list skips the block, so the four
            // views are not touched.
            val headList = item.randomHeadPortrait
            if (headList.isNotEmpty()) {
                val list = headList[0]
                loadHeadImg(list, itemBinding.itemHeadImg1)

                val list2 = headList[1 % headList.size]
                loadHeadImg(list2, itemBinding.itemHeadImg2)

                val list3 = headList[(2) % headList.size]
                loadHeadImg(list3, itemBinding.itemHeadImg3)

                val list4 = headList[(3) % headList.size]
                loadHeadImg(list4, itemBinding.itemHeadImg4)
            }
        }

        /**
         * Uses the default head image as both the placeholder and the error image.
         */
        private fun loadHeadImg(imgUrl: String, imageView: ImageView) {
            imageView.loadImage(imgUrl, placeHolderResId = R.mipmap.default_head, errorResId = R.mipmap.default_head)
        }
    }

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_3

    /**
     * Must match the type checked in convert.
     */
    override val itemViewType: Int
        get() = 4

    override fun convert(holder: BaseViewHolder, listItem: BaseListItem3) {
        // Binds nothing unless the item has type 4 and is a GameCenterItem2.
        val centerData = (if (listItem.type == itemViewType && listItem is GameCenterItem2) listItem else null) ?: return
        // 是否是vip
        val isUserVip = AccountManager.getInstance().isUserVip()

        val viewBinding = ItemGameListV2Style3Binding.bind(holder.itemView)

        viewBinding.rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewBinding.rvGameList.adapter = gameListAdapter

        // Registered again on each bind, and the 800 ms debounce is applied to the tapped view.
        // Entries that are not a GameV2Bean are ignored.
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
            it.addAll(centerData.gameV2CenterBean.productPage.records)
        })
        viewBinding.tvTitle.text = StringDecoder.decrypt("")

        // The "more" link shows only for non-VIP users when the bean's switch is on.
        viewBinding.tvMore.isVisible = (!isUserVip) && centerData.gameV2CenterBean.viewMoreGameSwitch
        viewBinding.tvMore.setOnClickListener {
            actionListener.onMoreClick(centerData.gameV2CenterBean.jumpSecondTabType)
        }
    }

    /**
     * convert never calls onUserVisible in this provider, so this is the only place where the
     * visible carousel items are checked without a scroll.
     */
    override fun onBindEmpty(holder: BaseViewHolder, listItem: BaseListItem3) {
        super.onBindEmpty(holder, listItem)
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val viewBinding = ItemGameListV2Style3Binding.bind(holder.itemView)
        exposureListener.onUserVisible(viewBinding.rvGameList)
    }
}
