/*
 * Builds UnifiedWebView on the application context, asks for the system engine, and registers its
 * own client and chrome callbacks before loading a URL. It then reaches the Android WebView behind
 * the SystemWebView holder. It fires page events through the clients Robolectric recorded on that
 * WebView, so the events list shows what the holder forwards to the app's callbacks, and in what
 * order.
 */
package com.daltatix.yhyyb.web

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.ItemHolder
import com.biz.base.model.ListenerAdapter
import com.biz.base.model.SimpleCallback
import com.biz.base.model.SystemWebView
import com.daltatix.yhyyb.web.business.UnifiedWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The H5 container's engine holder: the system engine is created, loads the url and reports page events. */
@RunWith(RobolectricTestRunner::class)
class UnifiedWebViewTest {
    @Test
    fun systemEngineLoadsUrlAndForwardsPageEvents() {
        val view = UnifiedWebView(ApplicationProvider.getApplicationContext())
        view.createWebView(false)
        val holder = view.getWebView()
        assertTrue(holder is SystemWebView)
        val events = mutableListOf<String>()
        view.setWebViewClient(object : SimpleCallback() {
            override fun onPageFinished(view: ItemHolder, url: String?) { events += "finished $url" }
        })
        view.setWebChromeClient(object : ListenerAdapter() {
            override fun onProgressChanged(view: ItemHolder, newProgress: Int) { events += "progress $newProgress" }
        })
        view.loadUrl("http://127.0.0.1/page")
        // getView() returns the engine's own view, and the cast requires it to be an Android
        // WebView so its shadow can be read.
        val web = holder!!.getView() as WebView
        assertEquals("http://127.0.0.1/page", shadowOf(web).lastLoadedUrl)
        // Robolectric does not load pages, so the test fires onPageFinished itself on the client
        // the holder installed on the real WebView.
        shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1/page")
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        // Both entries are present in firing order right after the calls, so the holder forwards
        // each event synchronously.
        assertEquals(listOf("finished http://127.0.0.1/page", "progress 100"), events)
    }
}
