/*
 * Shows hot search keywords as clickable chips inside a flow layout and sends taps to one
 * listener. refreshHotItem rebuilds every chip from the list it is given, so callers pass the
 * complete list each time. The listener is read when a chip is tapped, so it can be set before or
 * after refreshing.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.LayoutGameSearchHotBinding

class GameSearchHotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var listener: OnKeywordClickListener? = null

    /**
     * Bound to this view's own inflated children and assigned once in init.
     */
    private val binding: LayoutGameSearchHotBinding

    init {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why bind(this) can find them afterwards.
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_hot, this)
        this.binding = LayoutGameSearchHotBinding.bind(this)
    }

    fun refreshHotItem(items: List<GameV2SearchInfoBean.HotKeyword>) {
        // Clearing first keeps repeated refreshes from adding duplicate chips; an empty list
        // leaves the layout empty.
        this.binding.flowLayout.removeAllViews()
        items.forEachIndexed { index, keyword ->
            with(ItemSearchHotView(context)) {
                this.bean = keyword
                // Debounced so a quick double tap sends one click; index is the keyword's position
                // in the list passed to this call.
                ClickUtils.applySingleDebouncing(this) {
                    this@GameSearchHotView.listener?.onKeywordClick(index, keyword.keyword)
                }
                this@GameSearchHotView.binding.flowLayout.addView(this)
            }
        }
    }

    interface OnKeywordClickListener {
        fun onKeywordClick(position: Int, keyword: String)
    }

}
