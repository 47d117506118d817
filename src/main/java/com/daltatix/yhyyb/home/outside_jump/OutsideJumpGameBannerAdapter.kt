/*
 * Binds one banner slide per UserProfile2 for a com.youth.banner view, with each holder's binding
 * created once and reused on every bind. onBindView loads headPortrait into the rounded icon with
 * a placeholder, shortens the nickname, and builds a single spanned line. That line holds the
 * nickname, the product name with surrounding text, and the amount, each with its own colour.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.widget.CornerImageView
import com.blankj.utilcode.util.SpanUtils
import com.biz.base.model.ImageLoader
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserProfile2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpBannerBinding
import com.youth.banner.adapter.BannerAdapter

class OutsideJumpGameBannerAdapter(data: List<UserProfile2>) :
    BannerAdapter<UserProfile2, OutsideJumpGameBannerAdapter.ViewHolder>(data) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemOutsideJumpBannerBinding = ItemOutsideJumpBannerBinding.bind(itemView)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_outside_jump_banner, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null holder or item returns early, so a recycled slide keeps whatever it showed before.
     */
    override fun onBindView(holder: ViewHolder?, lk: UserProfile2?, position: Int, size: Int) {
        if (holder == null) {
            return
        }
        if (lk == null) {
            return
        }
        val ivIcon: CornerImageView = holder.binding.ivIcon
        ImageLoader.load(ivIcon, lk.headPortrait, placeholder = R.drawable.bg_f4f4f4_circle)
        // Names longer than three characters keep only their first four, with decoded text
        // appended. For example, "abcdef" is cut to "abcd", "abcd" stays whole plus that text, and
        // "abc" is shown unchanged.
        var nickName: String = if(lk.nickName.length > 3) {
            lk.nickName.substring(0,4) + StringDecoder.decrypt("")
        } else {
            lk.nickName
        }
        SpanUtils.with(holder.binding.tvInfo)
            .append(nickName).setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .append(StringDecoder.decrypt("") + lk.productName + StringDecoder.decrypt("")).setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .append(lk.amount.toString()).setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .create()
    }
}
