/*
 * Shows a short toast in the centre of the screen, built from a fixed layout.
 */
package com.biz.base.model

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

class VipToastHelper(private val context: Context) {

    fun showVipFreeToast() {
        // The view is inflated again on each call, so every toast gets a fresh layout.
        val contentView = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_vip_free_ad)
        val toast = Toast(context).apply {
            setView(contentView)
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_SHORT
        }
        toast.show()
    }
}
