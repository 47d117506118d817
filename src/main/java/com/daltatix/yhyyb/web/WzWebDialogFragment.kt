/*
 * Hosts a web page in a transparent, full-screen DialogFragment. onCreateView inflates the page
 * binding, puts the web view into transparent mode, attaches a PayBridgeBase delegate and loads
 * the address from the arguments. onStart then sizes the window to the display and applies the
 * back-filter flag from the same arguments. The remaining lifecycle overrides forward visibility
 * changes to the Sensors Data fragment tracker.
 */
package com.daltatix.yhyyb.web

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.biz.base.model.PayBridgeBase
import com.biz.base.model.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

/**
 * @description：基础web弹窗
 */
abstract class WzWebDialogFragment : DialogFragment() {

    /**
     * When the web layer asks whether to intercept, the dialog dismisses itself allowing state
     * loss and reports the request as handled. Progress values are passed to
     * updateRedPacketAmount.
     */
    private val webViewDelegate = object : PayBridgeBase() {
        override fun shouldIntercept(top: Boolean): Boolean {
            dismissAllowingStateLoss()
            return true
        }

        override fun onProgress(progress: Double) {
            updateRedPacketAmount(progress)
        }
    }

    /**
     * Subclass hook that receives each progress value from the web delegate. It does nothing by
     * default.
     */
    open fun updateRedPacketAmount(amount: Double) {
    }

    private var binding: PageWzWebviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PageWzWebviewBinding.inflate(inflater, container, false)
        binding?.wzWebView?.transparentMode()
        binding?.wzWebView?.businessDelegate = webViewDelegate
        binding?.wzWebView?.addLifecycleObserver(this)
        // Missing arguments or a missing entry make the web view load an empty string.
        val loadUrl = arguments?.getString(StringDecoder.decrypt("")) ?: ""
        binding?.wzWebView?.loadUrl(loadUrl)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Defaults to false when absent. True lets back presses and outside touches cancel the
        // dialog, while false makes it non-cancelable.
        val filterBack = arguments?.getBoolean(StringDecoder.decrypt(""), false) == true
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // Uses the raw display pixels, so a 1080x2340 display gives a 1080x2340 window.
        dialog.window?.setLayout(width, height)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(filterBack)
        dialog.setCancelable(filterBack)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
