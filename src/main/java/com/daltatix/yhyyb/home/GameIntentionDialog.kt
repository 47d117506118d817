/*
 * Shows a full-screen popup that slides up from the bottom and lets the user pick one or more
 * entries from a ClassifyConfig2's classifyList in a three-column grid, then reports the choice
 * through GameIntentionCallback. The companion opens the popup through XPopup and keeps a weak
 * reference to it, so show replaces an earlier popup and dismiss can close it from anywhere.
 * onCreate wraps each entry in a CheckableItem held by the adapter. Item taps flip those flags,
 * and refreshConfirmBtn keeps the confirm button enabled only while at least one flag is set.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.Analytics
import com.biz.base.model.AvatarInfo
import com.biz.base.model.CheckableItem
import com.biz.base.model.ClassifyConfig2
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGameIntentionBinding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameIntentionDialog(
    context: Context, private val likeGameClassifyBean: ClassifyConfig2, val callback: GameIntentionCallback
) :
    FullScreenPopupView(context) {

    /**
     * Holds the CheckableItem list; its selected flags are the dialog's only selection state, read
     * by the confirm handler and by refreshConfirmBtn.
     */
    private val adapter = GameIntentionListAdapter()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_game_intention
    }

    companion object {
        /**
         * Weak, so the companion never keeps the popup alive by itself; show sets it and dismiss
         * clears it.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) return
            val value = weakDialog?.get()
            value?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean {
            // Reports only whether a reference is held, which stays true from show until the next
            // dismiss.
            return weakDialog != null
        }

        // Replaces any dialog of this kind that is still shown.
        fun show(context: Context, classifyBean: ClassifyConfig2, callback: GameIntentionCallback) {
            if (weakDialog != null) {
                dismiss()
            }
            // Touching outside does not close the popup, and the popup is not destroyed on
            // dismiss.
            val first = XPopup.Builder(context).dismissOnTouchOutside(false).isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(GameIntentionDialog(context, classifyBean, callback))
            val value = first.show()
            weakDialog = WeakReference(value)
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        Analytics.newEvent(StringDecoder.decrypt("")).addProperty(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        ).send()
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogGameIntentionBinding.bind(contentView)
        binding.rvGameList.layoutManager = GridLayoutManager(context, 3)
        binding.rvGameList.adapter = adapter
        // Debounced against double taps; with nothing selected the tap is ignored, which matches
        // the disabled state that refreshConfirmBtn sets.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            val selected = adapter.data.filter { it.selected }
            if (selected.isEmpty()) return@applySingleDebouncing
            callback.onSelected(selected.map { it.item })
            // Closing through the companion also clears weakDialog, so isShowing turns false.
            Companion.dismiss()
            Analytics.newEvent(StringDecoder.decrypt("")).addProperty(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).addProperty(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).send()
        }
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            callback.onCancel()
            Companion.dismiss()
            Analytics.newEvent(StringDecoder.decrypt("")).addProperty(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).addProperty(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).send()
        }
        // Toggles one entry, redraws the whole list and re-evaluates the confirm button; an
        // out-of-range position is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            val game = adapter.data.getOrNull(position)
            if (game == null) return@setOnItemClickListener
            game.selected = !game.selected
            adapter.notifyDataSetChanged()
            refreshConfirmBtn(binding)
        }
        adapter.setNewInstance(
            likeGameClassifyBean.classifyList.map { item ->
                CheckableItem(item)
            }.toMutableList()
        )
        // Sets the button for the initial flags before any tap.
        refreshConfirmBtn(binding)
    }

    private fun refreshConfirmBtn(binding: DialogGameIntentionBinding) {
        val enabledColor = StringDecoder.decrypt("")
        val disabledColor = StringDecoder.decrypt("")
        val selected = adapter.data.firstOrNull { it.selected }
        if (selected != null) {
            binding.tvConfirm.isEnabled = true
            binding.tvConfirm.setTextColor(Color.parseColor(enabledColor))
        } else {
            binding.tvConfirm.isEnabled = false
            binding.tvConfirm.setTextColor(Color.parseColor(disabledColor))
        }
    }

    interface GameIntentionCallback {

        fun onSelected(selected: List<AvatarInfo>)

        fun onCancel()
    }
}
