/*
 * Binds one list row that shows a start time and up to four product slots, each an icon and a
 * name. convert acts only on items whose type matches itemViewType and that are TypedPayload2. It
 * first makes every slot visible, fills slots from productList by index, then hides the trailing
 * slots the list does not reach. Products after the fourth are ignored, and a list of four or more
 * leaves all slots shown.
 */
package com.biz.base.model

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListTodayNewBinding

class TodayGameListProvider : BaseItemProvider2() {
    /**
     * Must equal the type carried by the items meant for this row, since convert checks it before
     * binding.
     */
    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.item_outside_jump_game_list_today_new

    override fun convert(holder: BaseViewHolder, qc: ListItem) {
        // Any other item is left unbound, so the holder keeps whatever it showed before.
        val m = if (qc.type == itemViewType && qc is TypedPayload2)
            qc
        else
            null
        if (m == null) return
        val binding = ItemOutsideJumpGameListTodayNewBinding.bind(holder.itemView)
        // If beginTimeStr differs from the decoded comparison values, the label shows a separately
        // decoded string; otherwise it shows beginTimeStr itself.
        binding.tvTime.text = if (m.payload.beginTimeStr != StringDecoder.decrypt("")&&m.payload.beginTimeStr != StringDecoder.decrypt("")){
            StringDecoder.decrypt("")
        }else{
            m.payload.beginTimeStr
        }
        // a recycled holder may have hidden some slots for a shorter list
        listOf(binding.ivGame1, binding.tvGame1, binding.ivGame2, binding.tvGame2,
            binding.ivGame3, binding.tvGame3, binding.ivGame4, binding.tvGame4).forEach { it.visibility = View.VISIBLE }
        val resources = m.payload.productList
        // Only indices 0 to 3 have a branch, so a sixth product, for example, is never drawn.
        resources.forEachIndexed { index, productItem ->
            val gameName=productItem.productName
            val gameImgUrl=productItem.iconUrl
            when(index){
                0->{
                    binding.tvGame1.text= gameName
                    binding.ivGame1.loadImage(gameImgUrl)
                }
                1->{
                    binding.tvGame2.text= gameName
                    binding.ivGame2.loadImage(gameImgUrl)
                }
                2->{
                    binding.tvGame3.text= gameName
                    binding.ivGame3.loadImage(gameImgUrl)
                }
                3->{
                    binding.tvGame4.text= gameName
                    binding.ivGame4.loadImage(gameImgUrl)
                }
            }
        }
        // Must run after the visibility reset; a list of two hides slots three and four, and a
        // list of four or more matches no branch, so every slot stays visible.
        when(m.payload.productList.size){
            0->{
                binding.ivGame1.gone()
                binding.tvGame1.gone()
                binding.ivGame2.gone()
                binding.tvGame2.gone()
                binding.ivGame3.gone()
                binding.tvGame3.gone()
                binding.ivGame4.gone()
                binding.tvGame4.gone()
            }
            1->{
                binding.ivGame2.gone()
                binding.tvGame2.gone()
                binding.ivGame3.gone()
                binding.tvGame3.gone()
                binding.ivGame4.gone()
                binding.tvGame4.gone()
            }
            2->{
                binding.ivGame3.gone()
                binding.tvGame3.gone()
                binding.ivGame4.gone()
                binding.tvGame4.gone()
            }
            3->{
                binding.ivGame4.gone()
                binding.tvGame4.gone()
            }
        }
    }

}
