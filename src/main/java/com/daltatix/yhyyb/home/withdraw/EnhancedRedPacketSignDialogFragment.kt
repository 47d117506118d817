/*
 * Builds a web page URL from the shared common parameters, the URL-encoded thi value and optional
 * posId and clickId, then shows a web dialog with that URL and the caller's values in its
 * arguments. The static show helper does all of the assembly. The instance only keeps an optional
 * dismiss listener and calls it after the base dismissal.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.biz.base.model.AppConfig
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment

import java.net.URLEncoder

class EnhancedRedPacketSignDialogFragment : WzWebDialogFragment() {

    companion object {
        fun show(context: Context, eventName: String, txp: String, isLogin: Boolean, posId: String, clickId: String, thi: String,
                 listener: DialogInterface.OnDismissListener? = null) {
            // Any other Context does nothing, because showing the dialog needs the activity's
            // supportFragmentManager.
            if (context !is FragmentActivity) return
            val fragment = EnhancedRedPacketSignDialogFragment()
            val commonParams = WanUtil.buildCommonParams(context)
            val url = StringBuilder(WanUtil.formatUrl(AppConfig.altUrlM, commonParams, txp, eventName))
            // Falls back to the raw value when encoding fails
            val encodedThi = try {
                URLEncoder.encode(thi, StringDecoder.decrypt(""))
            } catch (e: Exception) {
                e.printStackTrace()
                thi
            }
            url.append(StringDecoder.decrypt(""))
            url.append(encodedThi)
            // posId and clickId are appended only when non-empty, each after its own decoded
            // separator, and unlike thi they are appended without URL encoding.
            if (posId.isNotEmpty()) {
                url.append(StringDecoder.decrypt(""))
                url.append(posId)
            }
            if (clickId.isNotEmpty()) {
                url.append(StringDecoder.decrypt(""))
                url.append(clickId)
            }
            val extra = Bundle().apply {
                putString(StringDecoder.decrypt(""), url.toString())
                putBoolean(StringDecoder.decrypt(""), true)
                putString(StringDecoder.decrypt(""), eventName)
                putString(StringDecoder.decrypt(""), txp)
                putBoolean(StringDecoder.decrypt(""), isLogin)
                putString(StringDecoder.decrypt(""), thi)
            }
            fragment.arguments = extra
            // The listener is kept in a field rather than in the arguments, so it is not restored
            // when the framework recreates the fragment.
            fragment.dismissListener = listener
            fragment.show(context.supportFragmentManager, EnhancedRedPacketWithdrawDialogFragment::class.java.simpleName)
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super, so the caller hears of the dismissal only once the base dismissal has
        // run.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
