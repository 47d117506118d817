/*
 * Shows a web page inside a lazily initialised view-pager fragment. It registers the web view as a
 * lifecycle observer when the view is set up. Callers start loading with loadUrl and route back
 * presses through onBackPress.
 */
package com.daltatix.yhyyb.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.ViewPagerLazyFragment
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

/**
 * @description：基础网页
 */
open class WzWebViewFragment : ViewPagerLazyFragment<PageWzWebviewBinding>() {

    override fun initData() {
    }

    override fun initView() {
        binding.wzWebView.addLifecycleObserver(this)
    }

    /**
     * Reads the address from the arguments on every call and loads an empty string if it is
     * absent. The binding must already exist.
     */
    fun loadUrl() {
        val loadUrl = arguments?.getString(StringDecoder.decrypt("")) ?: ""
        binding.wzWebView.loadUrl(loadUrl)
    }

    fun onBackPress(): Boolean {
        return binding.wzWebView.onBackPress()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        bindingView: ViewGroup?,
    ): PageWzWebviewBinding {
        return PageWzWebviewBinding.inflate(inflater, bindingView, false)
    }
}
