package com.biz.base.model

import androidx.fragment.app.Fragment

/** One bottom tab of the home screen: its page, icons (selected / normal / dark style), text colours, title and id. */
class HomeTab(
    @JvmField val fragment: Fragment,
    @JvmField val iconSelected: Int,
    @JvmField val icon: Int,
    @JvmField val iconBlack: Int,
    @JvmField val textColor: Int,
    @JvmField val textColorSelected: Int,
    @JvmField val textColorBlack: Int,
    @JvmField val title: String,
    @JvmField val tabId: String,
) {
    @JvmField var outsideJump = false
    @JvmField var darkStatusBar = false
}
