/*
 * A floating game-container overlay. attachView inflates its binding into the parent and wires two
 * debounced taps: the detail area posts a default ViewState to stateLiveData, and the more button
 * calls the Callback2's onClose. onUpdate can post a first-time ViewState, at most once per view.
 * On a close event it first runs the base handling, then shows a short toast built from the reward
 * config's main task value, but only when the config is enabled and the context is an Activity.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideBinding

/**
 * 自定义的浮窗
 *
 */
class CustomOutsideView(context: Context, gameContainerTag: String, private val callback: Callback2) :
    BaseGameContainer(context, gameContainerTag) {
    private var binding: WanGameCustomOutsideBinding? = null
    val stateLiveData = MutableLiveData<ViewState>()
    private var firstShow = true

    override fun attachView(parent: ViewGroup, info: SessionInfo) {
        binding = WanGameCustomOutsideBinding.inflate(LayoutInflater.from(context), parent, true)
        binding?.laDetail?.let {
            ClickUtils.applySingleDebouncing(it) {
                stateLiveData.value = ViewState()
            }
        }
        binding?.ivMore?.let {
            ClickUtils.applySingleDebouncing(it) {
                callback.onClose()
            }
        }
    }

    override fun onEnter() {
    }

    override fun onUpdate(info: SessionInfo) {
        if (!firstShow)return
        firstShow = false
        GameStorage.run {
            // Only when loadBooleanTrueAlt returns true for this name does the view save false
            // under the same name and post a ViewState with isFirstFlag set. Otherwise nothing is
            // posted. Because firstShow is already false, later updates never check again.
            if(loadBooleanTrueAlt(info.rawName)){
                saveFlagByName(false, info.rawName)
                stateLiveData.value = ViewState(isFirstFlag = true)
            }
        }
    }

    override fun onCloseEvent(info: SessionInfo, config: RewardConfig) {
        super.onCloseEvent(info, config)
        showToast(info, config)
    }

    private fun showToast(info: SessionInfo, config: RewardConfig) {
        if (!config.isEnabled) return
        (context as? Activity)?.let {
            showShortToast(
                it,
                StringDecoder.decrypt("")+config.mainTask.taskValue+StringDecoder.decrypt("")
            )
        }
    }

    interface Callback2 {
        fun onClose()
    }

    data class ViewState(
        val isFirstFlag: Boolean = false,
        val isRewardFlag: Boolean = false,
        val isNewUserRewardFlag: Boolean = false,
        val isRedpacketFlag: Boolean = false,
        val isInGameRankFlag: Boolean = false,
        val trigger: String = "",
        val from: String = "",
    )
}
