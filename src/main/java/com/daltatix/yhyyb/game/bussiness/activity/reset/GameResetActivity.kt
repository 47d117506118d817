/*
 * Lists games that can be reset, lets the user pick up to the remaining reset count, and clears
 * each picked game's local storage once the user confirms. Pages from GameResetViewModel arrive
 * through gameResetListLiveData: a refresh page replaces the list and sets the count, and later
 * pages are appended on load-more. Selection is kept both in each item's isSelected flag and in
 * selectedSet by position. The reset button passes the picked products to GameResetDialog. Its
 * confirm callback clears storage, lowers the count, unselects everything, shows GameReset2Dialog
 * and tracks one event per game.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.StorageHolder
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.AppProduct
import com.biz.base.model.fi2
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameResetBinding
import org.json.JSONObject

public class GameResetActivity : AbstractActivity<WanGameBusinessActivityGameResetBinding>() {

    public companion object {
        public fun launch(context: Context) {
            context.startActivity(Intent(context, GameResetActivity::class.java))
        }
    }

    private val vm: GameResetViewModel by lazy {
        ViewModelProvider(this)[GameResetViewModel::class.java]
    }

    private val adapter: GameResetListAdapter by lazy { GameResetListAdapter() }

    /**
     * Remaining resets. This caps selection, so with 2 left a third pick is ignored.
     */
    private var resetCount: Int = 0

    /**
     * Adapter positions of the picked items, kept in step with each item's isSelected flag. The
     * reset handler maps them back to items with getOrNull.
     */
    private val selectedSet: MutableSet<Int> = mutableSetOf()

    private fun fetchData(isRefresh: Boolean) {
        vm.queryGameReset(isRefresh)
    }

    override fun initData() {
        fetchData(true)
    }

    override fun initView() {

        binding.rvGameList.layoutManager = LinearLayoutManager(this)
        binding.rvGameList.adapter = adapter

        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            if (item.isSelected) {
                selectedSet.remove(position)
                item.isSelected = false
                adapter.notifyItemChanged(position)
            } else {
                // Deselecting is always allowed, but a new pick at the cap is dropped, so with
                // resetCount 0 nothing can be picked.
                if (selectedSet.size >= resetCount) {
                    return@setOnItemClickListener
                } else {
                    selectedSet.add(position)
                    item.isSelected = true
                    adapter.notifyItemChanged(position)
                }
            }
            binding.tvSelected.text = fi2.a("") + selectedSet.size
        }

        binding.tvSelected.text = fi2.a("") + selectedSet.size

        ClickUtils.applySingleDebouncing(binding.tvReset) {

            val selected = mutableListOf<AppProduct>()

            for (it in selectedSet) {
                val item = adapter.data.getOrNull(it) ?: continue
                selected.add(item.item)
            }
            // With nothing picked, no dialog opens.
            if (selected.isEmpty()) {
                return@applySingleDebouncing
            }

            GameResetDialog.show(this, selected, object : ConfirmDialogListener {
                override fun onConfirm() {
                    selected.forEach {
                        // Clears the StorageHolder store opened for this product id, which is the
                        // local data the reset removes.
                        StorageHolder.openMmkvWithSuffix(GameBusinessSdk.application, it.prdId, fi2.a(""))
                            .clear()
                    }

                    // The count goes down locally without a refetch: 3 left minus 2 reset gives 1.
                    updateResetCount(resetCount - selected.size)

                    adapter.data.forEach {
                        it.isSelected = false
                    }
                    adapter.notifyDataSetChanged()

                    // Cleared along with every isSelected flag, so the next round starts empty.
                    selectedSet.clear()

                    GameReset2Dialog.show(this@GameResetActivity)

                    selected.forEach {
                        AnalyticsTracker.trackJsonEvent(fi2.a(""), JSONObject().apply {
                            put(fi2.a(""), fi2.a(""))
                            put(fi2.a(""), it.prdId)
                            put(fi2.a(""), it.productName)
                        })
                    }
                }

                override fun onDismiss() {

                }
            })
        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            finish()
        }

        vm.gameResetListLiveData.observe(this) {

            // Only a refresh page sets the count and the info text. Appended pages leave both
            // alone.
            if (it.isRefresh) {
                adapter.setNewInstance(it.list)
                updateResetCount(it.resetCount)
                binding.tvInfo.text = fi2.a("") + it.resetCountPerWeek + fi2.a("")
            } else {
                adapter.addData(it.list)
            }

            // loadMoreEnd stops further requests, while loadMoreComplete allows the next one.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    /**
     * Rebuilds the coloured count text and stores the value that caps selection.
     */
    private fun updateResetCount(resetCount: Int) {
        SpanUtils.with(binding.tv2).append(fi2.a(""))
            .setForegroundColor(Color.parseColor(fi2.a(""))).append(resetCount.toString())
            .setForegroundColor(Color.parseColor(fi2.a(""))).append(fi2.a(""))
            .setForegroundColor(Color.parseColor(fi2.a(""))).create()
        this.resetCount = resetCount
    }

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): WanGameBusinessActivityGameResetBinding {
        return WanGameBusinessActivityGameResetBinding.inflate(inflater, container, false)
    }
}
