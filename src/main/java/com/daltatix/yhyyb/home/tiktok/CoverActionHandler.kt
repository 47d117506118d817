/*
 * Handles the four cover actions of a short-video page for TiktokFragment: feedback, like, play
 * and share. Each callback first runs its action through the fragment or a shared manager. It then
 * sends an analytics event that carries item.id and, when the item has a product, the product id,
 * name, icon id and icon name. The event name and keys all come from StringDecoder.decrypt. The
 * handler keeps no state of its own and relies on the fragment it was given for context and the
 * view model.
 */
package com.daltatix.yhyyb.home.tiktok

import com.biz.base.model.Analytics
import com.biz.base.model.GameLikeInfo
import com.biz.base.model.GameSdkManager
import com.biz.base.model.StringDecoder

/**
 * Holds the fragment so each callback can reach its context and tiktokViewModel when it fires.
 */
class CoverActionHandler(private val fragment: TiktokFragment) : TiktokCoverVideoPlayer.TiktokCoverCallback {

    override fun onTipsClick(item: GameLikeInfo, position: Int) {

        // A fragment that is detached has a null context, so the dialog is skipped but the event
        // below is still sent.
        fragment.context?.let {
            TiktokFeedbackDialog.show(it)
        }

        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putInt(StringDecoder.decrypt(""), item.id).apply {
                // Product fields are added only when product is non-null, so an item without a
                // product is reported with its id alone.
                item.product?.let {
                    putString(StringDecoder.decrypt(""), it.prdId)
                        .putString(StringDecoder.decrypt(""), it.productName)
                        .putInt(StringDecoder.decrypt(""), it.iconPictureId)
                        .putString(StringDecoder.decrypt(""), it.iconPictureName)
                }
            }.send()
    }

    override fun onLikeClick(item: GameLikeInfo, position: Int) {
        // Only this callback uses position, and it passes it to the view model together with the
        // item.
        fragment.tiktokViewModel.tiktokLikeOrCancel(item, position)

        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putInt(StringDecoder.decrypt(""), item.id).apply {
                item.product?.let {
                    putString(StringDecoder.decrypt(""), it.prdId)
                        .putString(StringDecoder.decrypt(""), it.productName)
                        .putInt(StringDecoder.decrypt(""), it.iconPictureId)
                        .putString(StringDecoder.decrypt(""), it.iconPictureName)
                }
            }.send()
    }

    override fun onGamePlayClick(item: GameLikeInfo, position: Int) {
        // An item without a product starts no game, but it is still reported below.
        item.product?.let {
            GameSdkManager.getInstance().startGame(it.prdId, it.productName)
        }

        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putInt(StringDecoder.decrypt(""), item.id).apply {
                item.product?.let {
                    putString(StringDecoder.decrypt(""), it.prdId)
                        .putString(StringDecoder.decrypt(""), it.productName)
                        .putInt(StringDecoder.decrypt(""), it.iconPictureId)
                        .putString(StringDecoder.decrypt(""), it.iconPictureName)
                }
            }.send()
    }

    override fun onShareClick(item: GameLikeInfo, position: Int) {

        // Like feedback, the share dialog needs a live context, and the event is sent whether or
        // not the dialog opened.
        fragment.context?.let {
            TiktokShareDialog.showDialog(it, item)
        }

        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putInt(StringDecoder.decrypt(""), item.id).apply {
                item.product?.let {
                    putString(StringDecoder.decrypt(""), it.prdId)
                        .putString(StringDecoder.decrypt(""), it.productName)
                        .putInt(StringDecoder.decrypt(""), it.iconPictureId)
                        .putString(StringDecoder.decrypt(""), it.iconPictureName)
                }
            }.send()
    }
}
