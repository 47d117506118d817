/*
 * Renders a grid row of up to four game categories inside a multi-type list adapter. For each item
 * it checks the view type and class, binds the existing row view, and fills one card per category
 * with a circle-cropped image and a name. Taps on a card are routed through private handlers to
 * the OnCategoryClickListener supplied at construction, carrying the category and its index.
 */
package com.biz.base.model

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.ItemGameListV2ClassificationBinding

class GameClassificationProvider(private val listener: OnCategoryClickListener) :
    BaseItemProvider<BaseListItem3>() {

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_classification

    override val itemViewType: Int
        get() = 6

    /**
     * An item whose type is 6 but is not a CategoryListItem, or the reverse, produces null and is
     * skipped without touching the view.
     */
    override fun convert(holder: BaseViewHolder, item: BaseListItem3) {
        val dt = if (item.type == itemViewType && item is CategoryListItem) {
            item
        } else {
            null
        }
        dt ?: return
        // Binds to the holder's already-inflated view rather than inflating a new layout.
        val viewBinding = ItemGameListV2ClassificationBinding.bind(holder.itemView)
        val list = dt.data
        // Only the first four categories have a slot in the layout.
        list.forEachIndexed { index, gameV2CategoryBean ->
            when (index) {
                0 -> {
                    loadImage(gameV2CategoryBean.imgUrl, viewBinding.ivGame1)
                    viewBinding.tvGame1.text = gameV2CategoryBean.name
                    // The lambda captures the loop index, so tapping the third card reports
                    // position 2 within the category list, not the adapter position.
                    viewBinding.cdGame1.setOnClickListener {
                        onClickGame1(index, gameV2CategoryBean, it)
                    }
                }

                1 -> {
                    loadImage(gameV2CategoryBean.imgUrl, viewBinding.ivGame2)
                    viewBinding.tvGame2.text = gameV2CategoryBean.name
                    viewBinding.cdGame2.setOnClickListener {
                        onClickGame2(index, gameV2CategoryBean, it)
                    }
                }

                2 -> {
                    loadImage(gameV2CategoryBean.imgUrl, viewBinding.ivGame3)
                    viewBinding.tvGame3.text = gameV2CategoryBean.name
                    viewBinding.cdGame3.setOnClickListener {
                        onClickGame3(index, gameV2CategoryBean, it)
                    }
                }

                3 -> {
                    loadImage(gameV2CategoryBean.imgUrl, viewBinding.ivGame4)
                    viewBinding.tvGame4.text = gameV2CategoryBean.name
                    viewBinding.cdGame4.setOnClickListener {
                        onClickGame4(index, gameV2CategoryBean, it)
                    }
                }
            }
        }
    }

    /**
     * Applies a circular crop and supplies the bg_f4f4f4_circle drawable as the error image.
     */
    private fun loadImage(data: String, target: ImageView) {
        target.load(
            data,
            RequestOptions().transform(CircleCrop()),
            errorRes = R.drawable.bg_f4f4f4_circle
        )
    }

    /**
     * Each of the four handlers forwards the same position and category to the listener.
     */
    private fun onClickGame1(
        position: Int,
        gameV2CategoryBean: GameV2CategoryBean,
        view: View,
    ) {
        listener.onCategoryClick(position, gameV2CategoryBean)
    }

    private fun onClickGame2(
        position: Int,
        gameV2CategoryBean: GameV2CategoryBean,
        view: View,
    ) {
        listener.onCategoryClick(position, gameV2CategoryBean)
    }

    private fun onClickGame3(
        position: Int,
        gameV2CategoryBean: GameV2CategoryBean,
        view: View,
    ) {
        listener.onCategoryClick(position, gameV2CategoryBean)
    }

    private fun onClickGame4(
        position: Int,
        gameV2CategoryBean: GameV2CategoryBean,
        view: View,
    ) {
        listener.onCategoryClick(position, gameV2CategoryBean)
    }

    /**
     * Implemented by the owner of the list to react when a category card is tapped.
     */
    interface OnCategoryClickListener {
        fun onCategoryClick(position: Int, category: GameV2CategoryBean)
    }
}
