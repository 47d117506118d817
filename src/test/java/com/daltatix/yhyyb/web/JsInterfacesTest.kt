package com.daltatix.yhyyb.web

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.webkit.WebView
import com.biz.base.model.CommonJsInterface
import com.biz.base.model.JsBridge
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.AdStateManager
import com.daltatix.yhyyb.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

/** The page's common interface opens pages, goes home to a tab and pins the game widget; the page's ads show once each. */
@RunWith(RobolectricTestRunner::class)
class JsInterfacesTest {
    @Test
    fun commonInterfaceReachesItsHandlers() {
        val (activity, _) = WebTestSupport.open("http://127.0.0.1:9/page")
        val started = shadowOf(activity.application)
        val page = CommonJsInterface()

        page.launchUrlNoAnim("http://127.0.0.1:9/next", false, "", false, false, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val opened = started.nextStartedActivity
        assertEquals(WzWebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("http://127.0.0.1:9/next", opened.getStringExtra("url"))

        page.goHomeAndSwitchTab("mine")
        val home = started.nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("mine", home.getStringExtra(StringDecoder.decrypt("")))

        ShadowBuild.setBrand("google")
        ShadowBuild.setManufacturer("Google")
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true)
        assertTrue(page.supportAddWidget2Desktop())
        page.addGameWidget2Desktop()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun eachPageAdShowsOnceAndAnswersThePage() {
        val (_, web) = WebTestSupport.open("http://127.0.0.1:9/page")
        val shown = mutableListOf<Int>()
        val tracker = AdStateManager().apply {
            setListener(object : AdStateManager.Listener {
                override fun onAdStarted(adType: Int) { shown += adType }
                override fun onAdEnded(adType: Int) {}
            })
        }
        // WzWebView.kt:205-207: JsBridge is the interface object the page reaches
        val page = shadowOf(web).getJavascriptInterface("") as JsBridge
        val ads = listOf<(JsBridge) -> Unit>(
            { it.displayVideoAd("pos-101", "tag-a") },
            { it.newDisplayVideoAd("pos-102", "tag-b") },
            { it.displayInsertAd("pos-103", "tag-c") },
            { it.displayFeedAd("pos-104", "view-d") },
        )
        val replies = ads.map { ad ->
            shown.clear()
            ad(page)
            runUntilIdle(web) to shown.size
        }
        // one ad shown each, one reply each; the feed ad also tells the page it loaded
        assertEquals(listOf(1 to 1, 1 to 1, 1 to 1, 2 to 1), replies)
        tracker.release()
    }

    /** Runs the main looper a task at a time; the number of reply scripts the page got (hidden, so each loads ""), or -1 if it never goes idle. */
    private fun runUntilIdle(web: WebView): Int {
        val looper = shadowOf(Looper.getMainLooper())
        var results = 0
        repeat(200) {
            if (looper.isIdle) return results
            looper.runOneTask()
            if (shadowOf(web).lastLoadedUrl == "") {
                results++
                web.loadUrl("about:blank")
            }
        }
        return -1
    }
}
