package com.daltatix.yhyyb.web

import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import com.biz.base.model.JsBridge
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A page on the loopback server opens full-screen; the web container shows it once loaded, or offers a retry when it never loads, and shows the retried page. */
@RunWith(RobolectricTestRunner::class)
class WzWebViewActivityTest {
    @Test
    fun loopbackPageOpensAndShowsWhenLoaded() {
        val server = HomeTestSupport.startServer("<html><body>page</body></html>")
        try {
            val url = System.getProperty("app.server") + "page.html"
            val (activity, web) = WebTestSupport.open(url)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            // no file page reads other origins, and no plain-http script runs in an https page
            assertFalse(web.settings.allowUniversalAccessFromFileURLs)
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)
            val container = activity.requireViewById<View>(R.id.webContainer)
            assertEquals(View.INVISIBLE, container.visibility)
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            assertEquals(View.VISIBLE, container.visibility)
            // WzWebView.kt:205-207: the three interface objects go in under hidden names (all ""), the last replaces the others
            assertTrue(shadowOf(web).getJavascriptInterface("") is JsBridge)
        } finally {
            HomeTestSupport.stopServer(server)
        }
    }

    @Test
    fun pageThatNeverFinishesOffersRetryAfterTimeout() {
        val (activity, web) = WebTestSupport.open("http://127.0.0.1:9/slow")
        val retry = activity.requireViewById<View>(R.id.statusEmptyRetry)
        assertFalse(retry.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(retry.isShown)
        retry.performClick()
        assertFalse(retry.isShown)
        assertTrue(activity.requireViewById<View>(R.id.loadingView).isShown)
        // the retried load starts and finishes: the page shows, though the first load timed out
        shadowOf(web).webViewClient.onPageStarted(web, "http://127.0.0.1:9/slow", null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.webContainer).visibility)
    }
}
