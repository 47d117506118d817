package com.daltatix.yhyyb.home.mine

import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.web.WebTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab loads its page when first shown and passes tab switches on to it. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @Test
    fun mineTabLoadsItsPageAndTellsItOfTabSwitches() {
        val server = HomeTestSupport.startServer("<html><body>mine</body></html>")
        try {
            val fragment = MineFragment.create()
            assertNull(HomeTestSupport.host(fragment).second)
            val web = WebTestSupport.webViewIn(fragment.requireView())!!
            // WanUtil.java:483 builds the mine page address from hidden strings (AppConfig.sourceUrl): it is empty,
            // and WzWebView.kt:395 loads nothing
            assertNull(shadowOf(web).lastLoadedUrl)
            val url = System.getProperty("app.server") + "mine.html"
            fragment.requireArguments().putString(StringDecoder.decrypt(""), url)
            fragment.loadUrl()
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            fragment.onHomeTabSwitch("game")
            // MineFragment.kt:18 JS_ACTIVITY_ON_HOME_TAB_SWITCH is hidden: the page gets an empty script
            assertEquals("", shadowOf(web).lastLoadedUrl)
        } finally {
            HomeTestSupport.stopServer(server)
        }
    }
}
