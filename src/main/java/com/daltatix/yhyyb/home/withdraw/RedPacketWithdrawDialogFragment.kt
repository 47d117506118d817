/*
 * Opens the withdraw web page as a dialog. showIn builds the URL from the configured withdraw
 * address, the common params and the caller's query pairs, stores it in the arguments, and shows
 * the fragment on the activity's fragment manager. The optional dismiss listener is kept on the
 * fragment and called after the base dismiss handling.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.biz.base.model.AppConfig
import com.biz.base.model.StringDecoder
import com.biz.base.model.UrlBuilder
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment

/** Red-packet cash-out dialog: the withdraw H5 page over the current screen. */
open class RedPacketWithdrawDialogFragment : WzWebDialogFragment() {

    companion object {
        /**
         * Numbers and flags are sent as their toString text. Example: reportAmount 1.5 becomes
         * 1.5, and isReport becomes true or false.
         */
        fun show(
            context: Context, amount: String, headImg: String, isReport: Boolean, reportAmount: Double,
            areaCode: String, siteId: String, rpLink: String, listener: DialogInterface.OnDismissListener? = null,
        ) = showIn(
            RedPacketWithdrawDialogFragment(), context, listener, "amount" to amount, "head_img" to headImg,
            "is_report" to isReport.toString(), "report_amount" to reportAmount.toString(),
            "area_code" to areaCode, "site_id" to siteId, "rp_link" to rpLink,
        )

        internal fun showIn(
            fragment: RedPacketWithdrawDialogFragment, context: Context,
            listener: DialogInterface.OnDismissListener?, vararg query: Pair<String, String>,
        ) {
            // Without a FragmentActivity there is no supportFragmentManager, so the call returns
            // and no dialog appears.
            if (context !is FragmentActivity) return
            // If a key is repeated, mapOf keeps its last value.
            val params = mapOf(*query)
            val url = UrlBuilder.appendQuery(WanUtil.formatUrl(AppConfig.urlWithdraw, WanUtil.buildCommonParams(context)), params)
            // The URL is put in arguments so it is kept when the dialog fragment is recreated.
            fragment.arguments = Bundle().apply {
                putBoolean(StringDecoder.decrypt(""), true)
                putString(StringDecoder.decrypt(""), url)
            }
            // The listener is a plain field, not an argument, so after the system recreates the
            // fragment it is null and no listener hears the dismiss.
            fragment.dismissListener = listener
            // The tag is the class's simple name, so the base dialog and its subclass use
            // different tags.
            fragment.show(context.supportFragmentManager, fragment.javaClass.simpleName)
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the listener hears of the dismiss after the fragment's own
        // handling.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
