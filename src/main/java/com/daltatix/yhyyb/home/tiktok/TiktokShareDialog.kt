/*
 * Bottom sheet offering share targets for one GameLikeInfo. Each tap in onCreate calls getShareUrl
 * with a network key, then dismisses the popup at once without waiting for the request.
 * getShareUrl builds a payload via WanUtil, shows a global loading dialog, posts it through
 * GameApiClient, and in the callback hides the loader and dispatches on the key to a ShareHelper
 * method or the clipboard. An empty result shows a toast instead.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameLikeInfo
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.ShareHelper
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.utils.WanUtil
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class TiktokShareDialog(
    context: Context,
    private val tiktokItemBean: GameLikeInfo
) : BottomPopupView(context) {

    /**
     * The product id is passed with a safe call, so a missing product sends null for it.
     */
    private fun getShareUrl(shareNetwork: String) {
        val params = WanUtil.buildJsonPayloadUrl(
            context,
            tiktokItemBean.product?.prdId,
            tiktokItemBean.id,
            shareNetwork
        )
        LoadingDialogManager.show()
        // The branch depends only on whether result is empty; isNetwork, netCode and netMsg are
        // ignored. The loader is dismissed first so it closes on every outcome.
        GameApiClient.postStringValue(params) { isNetwork, result, netCode, netMsg ->
            LoadingDialogManager.dismiss()
            val imagePath = StringDecoder.decrypt("")
            if (result.isNotEmpty()) {
                // The when has no else, so a key matching no branch shares nothing and shows no
                // toast.
                when (shareNetwork) {
                    StringDecoder.decrypt("") -> {
                        ShareHelper.getInstance().shareToQQWithUrl(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            result,
                            imagePath
                        )
                    }
                    StringDecoder.decrypt("") -> {
                        ShareHelper.getInstance().shareToWeixinWithUrl(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            result,
                            imagePath
                        )
                    }
                    StringDecoder.decrypt("") -> {
                        ShareHelper.getInstance().shareToWeixinCircleWithUrl(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            result, imagePath
                        )
                    }
                    // The returned URL goes to the clipboard, followed by a confirmation toast.
                    StringDecoder.decrypt("") -> {
                        ClipboardUtils.copyText(result)
                        showShortToast(context, StringDecoder.decrypt(""))
                    }
                }
            } else {
                // An empty result only shows a toast; nothing is shared.
                showShortToast(context, StringDecoder.decrypt(""))
            }
        }
    }

    companion object {
        /**
         * Builds a fresh dialog per call, bound to the given item.
         */
        fun showDialog(context: Context, tiktokItemBean: GameLikeInfo) {
            XPopup.Builder(context)
                .asCustom(TiktokShareDialog(context, tiktokItemBean))
                .show()
                .show()
        }
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_share
    }

    public override fun onCreate() {
        super.onCreate()
        // A missing view gets no listener because of the safe call.
        findViewById<ImageView>(R.id.ivUrl)?.setOnClickListener {
            getShareUrl(StringDecoder.decrypt(""))
            // Nothing cancels the request, so its callback still runs and uses this view's context
            // after the popup has closed.
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWx)?.setOnClickListener {
            getShareUrl(StringDecoder.decrypt(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWxMoments)?.setOnClickListener {
            getShareUrl(StringDecoder.decrypt(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQQ)?.setOnClickListener {
            getShareUrl(StringDecoder.decrypt(""))
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }
}
