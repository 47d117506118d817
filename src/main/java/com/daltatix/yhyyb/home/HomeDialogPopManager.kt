/*
 * Opens one of the home screen's dialogs at a time through a single shared instance. Each show
 * method first calls dismissAll, which closes every dialog in its list through that dialog's
 * static companion call. It then forwards its arguments to the matching dialog's show.
 * GameIntentionDialog is not in that list and is left as it is.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import com.biz.base.model.ActivityBanner
import com.biz.base.model.BannerItem3
import com.biz.base.model.GameSection
import com.biz.base.model.ProductSection
import com.biz.base.model.ShowConfig
import com.daltatix.yhyyb.bean.LastGameDetail

class HomeDialogPopManager private constructor() {

    companion object {

        /**
         * Created on first access under a lock, so concurrent first calls still get one instance;
         * the private constructor blocks any other way of creating one.
         */
        val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDialogPopManager()
        }
    }

    // Only one of the home dialogs is kept on screen at a time.
    private fun dismissAll() {
        EmbedGameV2Dialog.dismiss()
        EmbedGameWinningIdeaDialog.dismiss()
        EmbedGameWinningIdeaV2Dialog.dismiss()
        CPLGameGuideDialog.dismiss()
        GameEnhancedRedPacketDailyCashDialog.dismiss()
        SpeedPassDialog.dismiss()
        SpeedPass2Dialog.dismiss()
        CPLFastMakeDialog.dismiss()
        BrandPageDialog.dismiss()
        // WelfareCenterDialog is closed through dismissExisting rather than dismiss, the only one
        // of the ten that differs.
        WelfareCenterDialog.dismissExisting()
    }

    /**
     * Every show method here follows the same two steps; the dismissal comes first, so the new
     * dialog is never closed by it.
     */
    fun showBrandPage(context: Context, callback: BrandPageDialog.BrandPageCallback) {
        dismissAll()
        BrandPageDialog.show(context, callback)
    }

    fun showCplGameGuide(
        context: Context,
        productSection: ProductSection,
        callback: CPLGameGuideDialog.GuideCallback
    ) {
        dismissAll()
        CPLGameGuideDialog.show(context, productSection, callback)
    }

    fun showCplFastMake(context: Context, callback: CPLFastMakeDialog.CPLFastMakeCallback) {
        dismissAll()
        CPLFastMakeDialog.show(context, callback)
    }

    fun showGameRedPacket(
        context: Context,
        showConfig: ShowConfig,
        callback: GameEnhancedRedPacketDailyCashDialog.DailyCashCallback
    ) {
        dismissAll()
        GameEnhancedRedPacketDailyCashDialog.show(context, showConfig, callback)
    }

    fun showEmbedGameV2(
        context: Context,
        detail: LastGameDetail,
        callback: EmbedGameV2Dialog.EmbedCallback
    ) {
        dismissAll()
        // Same as showEmbedGameV2Forced, except that the third argument to EmbedGameV2Dialog.show
        // is false here.
        EmbedGameV2Dialog.show(context, detail, false, callback)
    }

    fun showEmbedGameV2Forced(
        context: Context,
        detail: LastGameDetail,
        callback: EmbedGameV2Dialog.EmbedCallback
    ) {
        dismissAll()
        EmbedGameV2Dialog.show(context, detail, true, callback)
    }

    fun showEmbedGameWinningIdea(context: Context, first: String, second: String) {
        dismissAll()
        EmbedGameWinningIdeaDialog.show(context, first, second)
    }

    fun showEmbedGameWinningIdeaV2(
        context: Context,
        section: GameSection,
        ids: IntArray,
        first: Int,
        second: Int
    ) {
        dismissAll()
        EmbedGameWinningIdeaV2Dialog.show(context, section, ids, first, second)
    }

    fun showSpeedPass2(context: Context, banner: ActivityBanner, callback: SpeedPass2Dialog.SpeedPass2Callback) {
        dismissAll()
        SpeedPass2Dialog.show(context, banner, callback)
    }

    fun showSpeedPass(context: Context, banner: ActivityBanner, callback: SpeedPassDialog.SpeedPassCallback) {
        dismissAll()
        // Unlike showSpeedPass2, only the banner's picUrl reaches the dialog, not the whole
        // ActivityBanner.
        SpeedPassDialog.show(context, banner.picUrl, callback)
    }

    fun showWelfareCenter(context: Context, bannerItem: BannerItem3, callback: WelfareCenterDialog.Callback2) {
        dismissAll()
        WelfareCenterDialog.show(context, bannerItem, callback)
    }
}
