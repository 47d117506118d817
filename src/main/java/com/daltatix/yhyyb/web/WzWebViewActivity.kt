/*
 * Shows one web page full screen. start packs the url into the intent, initView ties the web view
 * to this activity's lifecycle, and initData loads the url. Back presses go to the web view first,
 * and the page closes only when the web view does not handle them.
 */
package com.daltatix.yhyyb.web

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

/** Full-screen H5 page: one [com.daltatix.yhyyb.web.business.WzWebView] showing the given url. */
class WzWebViewActivity : AbstractActivity<PageWzWebviewBinding>() {

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageWzWebviewBinding =
        PageWzWebviewBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.wzWebView.addLifecycleObserver(this)
    }

    override fun initData() {
        // A missing url extra loads the empty string instead of failing.
        binding.wzWebView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // onBackPress returning true means the web view used the press, for example to step back
        // in its history, so the activity stays open.
        if (!binding.wzWebView.onBackPress()) super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, WzWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, for example from the application or a service.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
