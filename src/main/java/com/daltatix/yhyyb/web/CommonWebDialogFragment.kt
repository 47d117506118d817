/*
 * Opens a full-screen web dialog over the current activity. The companion builds a
 * CommonWebDialogFragment whose arguments carry the page address and the back-filter flag under
 * keys from StringDecoder, then shows it through the activity's fragment manager.
 */
package com.daltatix.yhyyb.web

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.biz.base.model.AppContext
import com.biz.base.model.StringDecoder

class CommonWebDialogFragment : WzWebDialogFragment() {

    companion object {
        fun showDialog(
            url: String,
            filterBack: Boolean,
        ) {
            // Returns without showing anything when there is no current activity or it is not a
            // FragmentActivity.
            val mActivity = AppContext.currentActivity() as? FragmentActivity ?: return
            val fragment = CommonWebDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(StringDecoder.decrypt(""), url)
                    putBoolean(StringDecoder.decrypt(""), filterBack)
                }
            }
            fragment.show(
                mActivity.supportFragmentManager,
                "")
        }
    }
}
