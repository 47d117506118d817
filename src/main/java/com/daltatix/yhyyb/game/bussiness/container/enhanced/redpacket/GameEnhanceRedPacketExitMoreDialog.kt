/*
 * Exit popup that shows how far the next reward is, a two-column grid of games fetched for this
 * game, a close button and an exit button. The companion keeps a weak reference to the shown popup
 * so that show first dismisses any earlier one and every button closes the popup through
 * dismissCurrent. Picking a game or exiting calls the listener before the popup is dismissed.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.model.AppProduct
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.Progress
import com.biz.base.model.ProductList2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreGameAdapter
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitMoreBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import java.lang.ref.WeakReference

/**
 * Exit dialog of the enhanced red-packet mode: the progress towards the next reward, games of the same
 * style to switch to, and the exit button.
 */
@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketExitMoreDialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val progress: Progress?,
    private val currentIndex: Int,
    private val listener: EnhancedRedPacketExitListener,
) : CenterPopupView(context) {

    /**
     * Reuses the sidebar's game item layout for the grid.
     */
    private val adapter by lazy { GameExitMoreGameAdapter(R.layout.wan_game_business_item_enhanced_redpacket_sidebar_game) }

    interface EnhancedRedPacketExitListener {
        fun onGameClick(product: AppProduct)
        fun onExit()
    }

    companion object {
        /**
         * Weak, so the companion does not keep a dismissed popup alive; cleared on every
         * dismissCurrent.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Does nothing beyond clearing the reference when no popup is shown.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(activity: Activity, gameInfo: GameInfo, progress: Progress?, index: Int, listener: EnhancedRedPacketExitListener) {
            dismissCurrent()
            val dialog = XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(GameEnhanceRedPacketExitMoreDialog(activity, gameInfo, progress, index, listener))
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_exit_more

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketExitMoreBinding.bind(contentView)
        val task = progress?.task
        // Remaining levels are checkpoint minus currentIndex, floored at 0: checkpoint 10 at index
        // 7 gives 3, at index 12 gives 0, and at index -1 gives 11. With no task the text is
        // empty.
        binding.tvProgress.text = if (task == null) "" else
            context.getString(R.string.wan_game_enhanced_exit_progress, maxOf(task.checkpoint - currentIndex, 0), task.taskRewardStr)
        binding.rvGameList.layoutManager = GridLayoutManager(context, 2)
        binding.rvGameList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val product = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            listener.onGameClick(product)
            dismissCurrent()
        }
        binding.ivClose.setOnClickListener { dismissCurrent() }
        binding.tvExit.setOnClickListener {
            listener.onExit()
            dismissCurrent()
        }
        GameHttpApi.fetchSummary(gameRequest.rawName, object : GameHttpApi.Callback2<ProductList2> {
            override fun onResult(success: Boolean, t: ProductList2?, code: String?, message: String?) {
                // A response arriving after dismissal, or without data, leaves the grid unchanged.
                if (!isDismiss && t != null) adapter.setNewInstance(ArrayList(t.productList))
            }
        })
    }
}
