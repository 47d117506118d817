/*
 * Shows a two-column grid of games fetched from GameApiClient and starts the tapped game through
 * GameSdkManager. initData requests the list and swaps it into the adapter only on success, so a
 * failed fetch leaves the grid unchanged. initView connects the grid and adapter, opens the
 * settings drawer from the gear icon, and guards item taps. start() opens the screen as the root
 * of a new task.
 */
package com.daltatix.yhyyb.oasas

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameSdkManager
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageOasasHomeBinding

import java.util.ArrayList

class OasasHomeActivity : AbstractActivity<PageOasasHomeBinding>() {
    private val oasasHomeAdapter = OasasHomeListAdapter()


    override fun initData() {
        GameApiClient.fetchGameList { isSuccess, data, errorCode, errorMsg ->
            if (isSuccess && data != null) {
                // A new ArrayList is built from gameList, so the adapter holds its own mutable
                // copy rather than the response's list.
                oasasHomeAdapter.setNewInstance(ArrayList<GameV2Bean>().apply { addAll(data.gameList) })
            }
        }
    }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(this, 2)
        binding.rvGameList.adapter = oasasHomeAdapter

        binding.ivSetting.setOnClickListener {
            OasasHomeSettingDialog.start(this)
        }

        oasasHomeAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemClickListener
            }

            // The position may no longer exist if the list was replaced after the tap, so a
            // missing item just ends the handler.
            val gameBean = oasasHomeAdapter.getItemOrNull(position)
            if (gameBean == null) {
                return@setOnItemClickListener
            }

            GameSdkManager.getInstance().startGame(gameBean.prdId, gameBean.productName)
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOasasHomeBinding {
        return PageOasasHomeBinding.inflate(inflater, container, false)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OasasHomeActivity::class.java).apply {
                // Combined with NEW_TASK, CLEAR_TASK finishes every activity already in the task,
                // leaving this screen alone at its root.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

}
