/*
 * One day's cell in the daily cash panel. bindData picks an image and two text colours depending
 * on whether the day's status is above 1, and sets the title and subtitle text from the reward.
 * onMeasure forces a fixed size from the wan_dp_31 and wan_dp_73 dimensions. GetCashEveryDayPanel
 * uses that same width dimension for its spacing.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.biz.base.model.RedBagInfo2
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGetCashEveryDayBinding

/**
 * 功能：每日领现金面板中的单日红包项
 */
class GetCashEveryDayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Inflating with attachToRoot true adds the layout to this view before binding.
     */
    private val binding = WanGameBusinessItemGetCashEveryDayBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_item_get_cash_every_day, this, true)
    )

    /**
     * 绑定数据
     */
    fun bindData(data: RedBagInfo2.DayReward) {
        // Status above 1 takes one image and colour pair; any other status, such as 0, 1 or a
        // negative value, takes the other.
        Glide.with(context)
            .load(if (data.status > 1) StringDecoder.decrypt("") else StringDecoder.decrypt(""))
            .into(binding.ivRedBag)
        binding.tvTitle.apply {
            setTextColor(if (data.status > 1) {
                Color.parseColor(StringDecoder.decrypt(""))
            } else {
                Color.parseColor(StringDecoder.decrypt(""))
            })
            // Title and subtitle text come straight from the data, with no null or empty handling.
            text = data.statusDesc
        }
        binding.tvSubTitle.apply {
            setTextColor(if (data.status > 1) {
                Color.parseColor(StringDecoder.decrypt(""))
            } else {
                Color.parseColor(StringDecoder.decrypt(""))
            })
            text = data.dayDesc
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored. The panel's spacing math assumes every item is
        // exactly this width.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(context.getPixelSize(R.dimen.wan_dp_31), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(context.getPixelSize(R.dimen.wan_dp_73), MeasureSpec.EXACTLY)
        )
    }
}
