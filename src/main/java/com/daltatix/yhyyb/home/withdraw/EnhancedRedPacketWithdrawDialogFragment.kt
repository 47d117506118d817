/*
 * Opens this subclass through the base showIn path with the same query keys as the base show,
 * except report_amount.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface

/** Cash-out dialog of the enhanced red-packet mode (no report amount). */
class EnhancedRedPacketWithdrawDialogFragment : RedPacketWithdrawDialogFragment() {

    companion object {
        /**
         * isReport is sent as the text true or false.
         */
        fun show(
            context: Context, amount: String, headImg: String, isReport: Boolean,
            areaCode: String, siteId: String, rpLink: String, listener: DialogInterface.OnDismissListener? = null,
        ) = RedPacketWithdrawDialogFragment.showIn(
            EnhancedRedPacketWithdrawDialogFragment(), context, listener, "amount" to amount, "head_img" to headImg,
            "is_report" to isReport.toString(), "area_code" to areaCode, "site_id" to siteId, "rp_link" to rpLink,
        )
    }
}
