/*
 * Shows a short toast centred on screen whose content is a view inflated from a layout resource,
 * using the context given at construction.
 */
package com.biz.base.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class AdFreeToast(private val context: Context) {

    fun showAdFreeToast() {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_ad_free)
        // Each call builds a new Toast, so calling again queues another toast.
        with(Toast(context)) {
            setGravity(Gravity.CENTER, 0, 0)
            setView(view)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }

}
