/*
 * Shows a full-screen popup that lists a section's products, lets the user open a product's page
 * or confirm through the "more" button, and reports analytics events when it is shown and clicked.
 * The companion tracks one popup at a time through a weak reference: show() closes any tracked
 * popup before opening a new one, and dismiss() closes it and clears the reference. onCreate binds
 * the layout, wires the list and click handlers, fills the list from the section's products, and
 * then marks the account as rated. The nested adapter renders one row per ProductItem.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.ProductItem
import com.biz.base.model.ProductSection
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadUrl
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplGameGuideBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.lxj.xpopup.XPopup

import java.lang.ref.WeakReference
import java.util.ArrayList

@SuppressLint("ViewConstructor")
class CPLGameGuideDialog(
    context: Context,
    private val bean: ProductSection,
    private val callback: GuideCallback
) : FullScreenPopupView(context) {

    interface GuideCallback {
        fun onConfirm()
    }

    companion object {

        /**
         * Holds the popup returned by show() without keeping it alive; null means no popup is
         * tracked.
         */
        private var weakDialog: WeakReference<BasePopupView?>? = null

        fun dismiss() {
            // Returns early when nothing is tracked; otherwise it closes the popup if it is still
            // reachable, then clears the reference so isShowing() reports false.
            weakDialog ?: return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean {
            // True from the moment show() stores a reference until dismiss() clears it; the popup
            // itself is not consulted.
            return weakDialog != null
        }

        fun show(
            context: Context,
            bean: ProductSection,
            callback: GuideCallback
        ) {
            // Closing the earlier popup first keeps at most one popup tracked.
            weakDialog?.let { dismiss() }
            val con = CPLGameGuideDialog(
                context = context,
                bean = bean,
                callback = callback
            )
            // Back presses and outside touches are disabled, so the popup is closed through
            // ivClose or ivMore, and both of those call dismiss().
            weakDialog = WeakReference(
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .navigationBarColor(Color.parseColor(StringDecoder.decrypt("")))
                    .asCustom(con)
                    .show()
            )
        }

    }

    override fun doAfterShow() {
        super.doAfterShow()
        Analytics.newEvent(StringDecoder.decrypt("")).dispatch(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        ).report()
    }

    override fun onCreate() {
        super.onCreate()
        val dialog = this
        val binding: DialogCplGameGuideBinding = DialogCplGameGuideBinding.bind(contentView)

        binding.rvGameList.setLayoutManager(LinearLayoutManager(context))
        binding.rvGameList.adapter = adapter
        // The 800 ms debounce is per view, so repeated taps on the same row within that window are
        // ignored.
        adapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            adapter.data[position].let { ck ->
                if (ck !is ProductItem) {
                    return@let
                }
                // Opens the product's page using its periodId, then reports a click event that
                // carries its periodNum.
                WanUtil.openPageWithLongAndText(
                    dialog.context,
                    StringDecoder.decrypt(""),
                    ck.periodId,
                    StringDecoder.decrypt("")
                )
                Analytics.newEvent(StringDecoder.decrypt("")).dispatch(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("")
                ).put(StringDecoder.decrypt(""), ck.periodNum).report()
            }
        }
        binding.tvTitle.text = bean.title
        binding.tvMore.text = bean.button
        // onConfirm runs before dismiss(), so the caller's handler runs while the popup is still
        // tracked.
        ClickUtils.applySingleDebouncing(binding.ivMore) {
            callback.onConfirm()
            Companion.dismiss()
            Analytics.newEvent(StringDecoder.decrypt("")).dispatch(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).report()
        }
        // Closing this way only dismisses; the callback is not invoked.
        binding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // Copies the section's products into a new list, so the adapter holds its own list instead
        // of the bean's.
        adapter.setNewInstance(ArrayList<ProductItem>().apply {
            addAll(bean.productList)
        })

        // Runs on every creation, so the rated flag is set whenever this popup is built.
        AccountManager.getInstance().setRated()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cpl_game_guide
    }

    class CPLGameGuideListAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(
        R.layout.item_dialog_cpl_game_guide
    ) {

        /**
         * getViewOrNull skips any view that the row layout lacks; the icon uses a placeholder
         * drawable while it loads, and the money text is incomeStr with a suffix appended.
         */
        override fun convert(holder: BaseViewHolder, ck: ProductItem) {
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)
                ?.loadUrl(ck.iconUrl, null, 0, R.drawable.bg_f4f4f4_c6)
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.text = ck.productName
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.text = ck.simpleDesc
            holder.getViewOrNull<TextView>(R.id.tvMoney)?.text = ck.incomeStr + StringDecoder.decrypt("")
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)
                ?.showScore(ck.star, ck.starScore)
        }

    }

    /**
     * Created lazily on first use in onCreate, before it is attached to the RecyclerView.
     */
    private val adapter: CPLGameGuideListAdapter by lazy {
        CPLGameGuideListAdapter()
    }

}
