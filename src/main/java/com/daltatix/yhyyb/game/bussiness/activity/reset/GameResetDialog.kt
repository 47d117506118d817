/*
 * Full-screen confirmation popup that lists the chosen games and reports them to the server before
 * the caller clears local data. Confirm shows a loading dialog and calls
 * GameHttpApi.updateSettings with the product ids and false. Only a successful result runs
 * callback.onConfirm and closes the popup. A failure hides the loader and shows a toast, leaving
 * the popup open for another try. Cancel closes it without calling the callback.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AppProduct
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameHttpApi
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.fi2
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset1Binding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameResetDialog(
    context: Context,
    private val gameList: List<AppProduct>,
    private val callback: ConfirmDialogListener
) : FullScreenPopupView(context) {

    private val adapter: GameResetDialogListAdapter by lazy { GameResetDialogListAdapter() }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_game_reset_1

    override fun onCreate() {
        super.onCreate()

        val binding = WanGameBusinessDialogGameReset1Binding.bind(contentView)

        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = adapter
        // Copies gameList into a new mutable list, so the adapter does not hold the caller's list.
        adapter.setNewInstance(mutableListOf<AppProduct>().apply {
            addAll(gameList)
        })

        // Debouncing keeps a quick double tap from sending two requests.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {

            LoadingDialogManager.show()
            GameHttpApi.updateSettings(gameList.map { it.prdId }, false, object : GameHttpApi.Callback2<Boolean> {
                override fun onResult(
                    success: Boolean,
                    data: Boolean?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    LoadingDialogManager.dismiss()
                    // onConfirm runs before dismiss, so the activity has updated its list and
                    // count before this popup closes.
                    if (success) {
                        callback.onConfirm()
                        dismiss()
                    } else {
                        context.showShortToast(fi2.a(""))
                    }
                }
            })
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }


    public companion object {
        public fun show(context: Context, list: List<AppProduct>, callback: ConfirmDialogListener) {
            XPopup.Builder(context).shadowBgColor(Color.parseColor(fi2.a("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(
                    GameResetDialog(context, list, callback)
                ).show()
        }
    }
}
