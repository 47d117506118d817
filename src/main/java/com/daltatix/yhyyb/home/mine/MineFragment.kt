/*
 * Shows a web page in a fragment and keeps its input focus in step with the keyboard and the home
 * tabs. The URL is built with WanUtil.buildUrlWithSource and stored in the arguments. The page is
 * loaded only once the superclass's lazy data setup has run. Home-tab switches reach the page as
 * JavaScript. A soft-keyboard listener is registered on the host activity in onViewCreated and
 * removed through that activity's window in onDestroyView, so the two must stay paired.
 */
package com.daltatix.yhyyb.home.mine

import android.os.Bundle
import android.util.Log
import android.view.View
import com.biz.base.model.AppContext
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.KeyboardUtils
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebViewFragment
import java.util.Locale

class MineFragment : WzWebViewFragment() {

    companion object {
        @JvmField
        val JS_ACTIVITY_ON_HOME_TAB_SWITCH: String = StringDecoder.decrypt("")

        /**
         * The target URL goes into the arguments bundle rather than a field, so Android restores
         * it when the fragment is re-created.
         */
        fun create(): MineFragment {
            return MineFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        StringDecoder.decrypt(""),
                        WanUtil.buildUrlWithSource(AppContext.getContext(), "")
                    )
                }
            }
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()
        // Runs after super.lazyInitData(), so the page loads only once the base class has done its
        // lazy setup.
        loadUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        activity?.run {
            KeyboardUtils.unregisterSoftInputChangedListener(window)
        }
    }

    fun onHomeTabSwitch(preTab: String?) {
        // Without a view there is no web view to run the script in, so switches that arrive before
        // creation or after destruction are dropped.
        if (view == null) {
            return
        }
        val jsCode = String.format(Locale.getDefault(), JS_ACTIVITY_ON_HOME_TAB_SWITCH, preTab, StringDecoder.decrypt(""))
        Log.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + jsCode)
        binding.wzWebView.evaluateJavascript(jsCode)
    }

    override fun onPause() {
        super.onPause()
        // Dropping focus on pause stops a focused field in the page from keeping input focus while
        // the fragment is in the background.
        view?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            KeyboardUtils.registerSoftInputChangedListener(this) {
                // A keyboard height of 0 means the soft keyboard was hidden, so focus is cleared
                // to end editing in the page.
                if (it == 0) {
                    this@MineFragment.view?.clearFocus()
                }
            }
        }
    }
}
