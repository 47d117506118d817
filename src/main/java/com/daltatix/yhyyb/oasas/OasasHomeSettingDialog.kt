/*
 * Right-side drawer showing the signed-in user's avatar and nickname, a version label, and five
 * setting rows, each opening a destination through AppNavigator or AppContext. onCreate binds the
 * views, wires the clicks, then fills in the user info. refreshUserInfo reads AccountManager's
 * cached user and runs again after a successful WeChat login started from the avatar. binding
 * stays null until onCreate, and refreshUserInfo returns early while it is null. start() builds
 * the drawer with XPopup and shows it from the right.
 */
package com.daltatix.yhyyb.oasas

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.biz.base.model.AccountManager
import com.biz.base.model.AppContext
import com.biz.base.model.AppNavigator
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOasasHomeSettingBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.lxj.xpopup.XPopup

class OasasHomeSettingDialog(context: Context) : DrawerPopupView(context) {
    private var binding: DialogOasasHomeSettingBinding? = null

    override fun onCreate() {
        super.onCreate()
        // The binding is kept in the field so that refreshUserInfo, also called later from the
        // login callback, can reach the views.
        val dx = DialogOasasHomeSettingBinding.bind(popupImplView)
        binding = dx

        dx.tvVersionName.text = StringDecoder.decode("")
        dx.rl1.setOnClickListener {
            AppNavigator.openFirstSettingItem(context)
        }
        dx.rl2.setOnClickListener {
            AppNavigator.openSecondSettingItem(context)
        }
        dx.rl3.setOnClickListener {
            AppNavigator.openThirdSettingItem(context)
        }
        dx.rl4.setOnClickListener {
            AppNavigator.openFourthSettingItem(context)
        }
        dx.rl5.setOnClickListener {
            // openFifthSettingItem needs an Activity, so the tap does nothing when the drawer's
            // context is not one.
            val activity = (context as? Activity)
            if (activity != null) {
                AppContext.openFifthSettingItem(activity)
            }
        }

        // Rapid repeated taps on the avatar are dropped, so one tap does not launch the login flow
        // several times.
        ClickUtils.applySingleDebouncing(dx.ivUserIcon) {
            val userInfo = AccountManager.getInstance().userInfoCache
            // WeChat login counts as done only when a cached user exists and has a non-empty
            // weixinOpenId. With no cached user, a tap also starts the login.
            var isWeChatLogin = false
            if (userInfo != null) {
                val weixinOpenId = userInfo.weixinOpenId
                if (!weixinOpenId.isNullOrEmpty()) {
                    isWeChatLogin = true
                }
            }

            // Only start the login flow when no open id is bound yet
            if (!isWeChatLogin) {
                WanUtil.loginWithWeChatResult(context) { isSuccess, userInfo, errorCode, errorMsg ->
                    if (isSuccess && userInfo != null) {
                        // The callback's userInfo is only null-checked. The view is refreshed from
                        // AccountManager's cache, and on failure errorMsg is shown as a toast.
                        refreshUserInfo()
                    } else {
                        showShortToast(context, errorMsg)
                    }
                }
            }
        }

        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val binding = this.binding
        if (binding == null) {
            return
        }

        // With a cached user, the headPortrait is loaded cropped to a circle and the nickname is
        // shown. With no user, only the name is reset to a decoded string, and the avatar keeps
        // its current image.
        AccountManager.getInstance().userInfoCache?.apply {
            val imgUrl = this.headPortrait
            // Passing the popup view scopes the Glide request to this drawer rather than to the
            // whole activity.
            Glide.with(this@OasasHomeSettingDialog)
                .load(imgUrl)
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop())
                )
                .into(binding.ivUserIcon)

            binding.tvUserName.text = this.nickname
        } ?: run {
            binding.tvUserName.text = StringDecoder.decode("")
        }
    }

    companion object {
        fun start(context: Context) {
            OasasHomeSettingDialog(context).also {
                // With isDestroyOnDismiss(true), the popup is released after it closes, so every
                // start() shows a newly built drawer whose onCreate wires everything again.
                XPopup.Builder(context)
                    .isDestroyOnDismiss(true)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(it)
                    .show()
            }
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_oasas_home_setting
}
