/*
 * Debug screen whose one button deliberately crashes the app by throwing an IllegalStateException
 * from its click handler, but only while GameBusinessSdk.isVideoReady() is true; the layout comes
 * from the view binding and initData has nothing to load.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityCrashBinding

class GameCrashTestAct :
    AbstractActivity<WanGameBusinessActivityCrashBinding>() {
    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): WanGameBusinessActivityCrashBinding {
        return WanGameBusinessActivityCrashBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        binding.btnCrash.setOnClickListener {
            // When this check is false the click is silently ignored.
            if (GameBusinessSdk.isVideoReady()) {
                throw IllegalStateException(StringDecoder.decode(""))
            }
        }
    }
}
