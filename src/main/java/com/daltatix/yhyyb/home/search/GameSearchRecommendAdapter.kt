/*
 * Binds recommended games into ranked rows showing an icon, a name and a 1-based rank number whose
 * style marks out the first three positions.
 */
package com.daltatix.yhyyb.home.search

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.fi2
import com.biz.base.model.load
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameSearchRecommendBinding

class GameSearchRecommendAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_search_recommend) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        with(ItemGameSearchRecommendBinding.bind(holder.itemView)) {
            // The placeholder drawable is shown when the icon fails to load.
            ivGameIcon.load(
                item.displayIconUrl,
                error = R.drawable.bg_f4f4f4_c8
            )
            tvGameName.text = item.productName
            // layoutPosition is zero-based, so the first row shows 1; at position 4, num is 5 and
            // takes the normal branch.
            val num = holder.layoutPosition + 1
            tvNum.text = num.toString()
            // Ranks 1 to 3 are bold and every other rank is normal weight; each branch sets its
            // own colour and typeface, so a recycled view never keeps the previous row's style.
            if (num in 1..3) {
                tvNum.setTextColor(Color.parseColor(fi2.a("")))
                tvNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tvNum.setTextColor(Color.parseColor(fi2.a("")))
                tvNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }
}
