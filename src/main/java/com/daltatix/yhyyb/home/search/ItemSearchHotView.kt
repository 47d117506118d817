/*
 * Shows one hot search keyword in a ConstraintLayout built from item_search_hot. Setting bean
 * writes the keyword into the label and, when a tag URL is present, loads that tag image.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.ImageLoader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.ItemSearchHotBinding

class ItemSearchHotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(
    context, attrs, defStyle
) {
    private val binding: ItemSearchHotBinding

    var bean: GameV2SearchInfoBean.HotKeyword? = null
        set(value) {
            // A null bean changes no view, so whatever text and tag image were shown before stay
            // on screen.
            if (value != null) {
                binding.tvHistory.text = value.keyword

                // An empty tagUrl skips loading, which leaves ivTag with whatever it held before.
                if (value.tagUrl.isNotEmpty()) {
                    ImageLoader.loadImage(binding.ivTag, value.tagUrl)
                }
            }
            field = value
        }

    init {
        // Inflating with this as the root attaches the layout directly to this view, and the
        // binding is built over the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_hot, this)
        binding = ItemSearchHotBinding.bind(view)
    }
}
