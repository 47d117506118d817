/*
 * Panel with a fixed size that lays out one GetCashEveryDayItemView per day across its width. It
 * also sizes a progress bar that runs from the first item's centre to the centre of the last
 * rewarded item. A day counts as rewarded when its status is above 1, the same test the item view
 * uses.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.biz.base.model.RedBagInfo2
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutGetCashEveryDayPanelBinding

/**
 * 功能：提供每日现金红包的面板
 */
class GetCashEveryDayPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Computed once on first use, e.g. a 1080 px wide display gives 918.
     */
    private val exactlyWidth by lazy { (context.resources.displayMetrics.widthPixels * 0.85f).toInt() }

    private val exactlyHeight by lazy { context.getPixelSize(R.dimen.wan_dp_132) }

    private val binding = WanGameBusinessLayoutGetCashEveryDayPanelBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_get_cash_every_day_panel, this, true)
    )

    /**
     * 绑定数据
     */
    fun bindData(data: RedBagInfo2) {
        val datas = data.redBagList
        // The old items are removed before the empty check, so an empty list leaves the row blank.
        binding.llChangeContainer.removeAllViews()
        if (datas.isEmpty()) {
            return
        }
        val newContext = context
        val itemViewWidth = newContext.getPixelSize(R.dimen.wan_dp_31)
        // Example: width 918, item 93 px, 4 items gives a total of 372 and a gap of (918-372)/3 =
        // 182. A single item has no gap, and any remainder from the integer division is left at
        // the end.
        val horizontalPadding = if (datas.size == 1) {
            0
        } else {
            val totalItemsWidth = itemViewWidth * datas.size
            (exactlyWidth - totalItemsWidth) / (datas.size - 1)
        }
        datas.forEachIndexed { index, info ->
            val itemView = GetCashEveryDayItemView(newContext)
            // The first item keeps its default params and sits flush at the start; every later
            // item gets the gap as its start margin.
            if (index > 0) {
                val lp = LinearLayout.LayoutParams(-2, -2)
                lp.marginStart = horizontalPadding
                itemView.layoutParams = lp
            }
            itemView.bindData(info)
            binding.llChangeContainer.addView(itemView)
        }
        // Only rewarded items are counted, not their positions, so the bar assumes the rewarded
        // days come first.
        val rewards = datas.count { it.status > 1 }
        binding.vProgressBg.apply {
            val lp = layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                // The track is inset by half an item on each side, so it runs between the centres
                // of the first and last items.
                lp.marginStart = itemViewWidth / 2
                lp.marginEnd = itemViewWidth / 2
                layoutParams = lp
            }
        }
        binding.vProgress.apply {
            val lp = layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.marginStart = itemViewWidth / 2
                // Example with width 918, item 93, gap 182 and 2 rewards: 918-(186+182)+46 = 596.
                // The bar then spans 46 to 322, the centre of the second item.
                lp.marginEnd = exactlyWidth - (itemViewWidth * rewards + horizontalPadding * (rewards - 1)) + itemViewWidth / 2
                layoutParams = lp
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The panel always takes exactlyWidth by exactlyHeight, whatever the parent offers.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(exactlyWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(exactlyHeight, MeasureSpec.EXACTLY)
        )
    }
}
