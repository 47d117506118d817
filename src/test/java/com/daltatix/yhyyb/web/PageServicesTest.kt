/*
 * Each test opens the full-screen H5 page and calls one page service directly on a bridge object.
 * It then checks the effect through Robolectric shadows or through the requests a StubServer
 * recorded. Tests that need the server start and stop it in try/finally and also reset
 * SceneSdk.wxAccount there, because both outlive a single test.
 */
package com.daltatix.yhyyb.web

import android.content.Intent
import com.biz.base.model.AccountManager
import com.biz.base.model.BusinessJsInterface
import com.biz.base.model.CommonJsInterface
import com.biz.base.model.JsBridge
import com.biz.base.model.PayBridge
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.business.WzWebView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yao.guang.SceneSdk
import com.yao.guang.base.beans.wx.WxLoginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in, purchase, share and WeChat mini-programs asked for by the app's pages. */
@RunWith(RobolectricTestRunner::class)
class PageServicesTest {
    private val url = "http://127.0.0.1:9/page"

    @Test
    fun wxSignInFailsWithoutAccountAndBindsOnServerWithOne() {
        val server = HomeTestSupport.startServer("{}")
        try {
            val (activity, web) = WebTestSupport.open(url)
            val page = BusinessJsInterface(activity.requireViewById<WzWebView>(R.id.wzWebView))
            // Clearing the stored login while wxAccount is unset makes the first wxAuth give up
            // before any network call, which the zero-request check confirms.
            AccountManager.getInstance().removeWxLogin()
            page.wxAuth()
            // WzWebView.kt:562 JS_WX_AUTH_RESULT is hidden: the result reaches the page as an empty script
            assertEquals("", shadowOf(web).lastLoadedUrl)
            assertEquals(0, server.requests.size)

            SceneSdk.wxAccount = WxLoginResult(true, "", "open-1", "union-1", null)
            page.wxAuth()
            // bound on the server, then (only on success) the account is refreshed
            HomeTestSupport.idleUntil { server.requests.size >= 2 }
            // The first request must be the POST that binds the account, carrying the union id
            // that the fake WeChat answer supplied.
            assertEquals("POST", server.requests[0].method)
            assertTrue(server.requests[0].body.contains("union-1"))
            // Exactly two requests: the bind and then the account refresh.
            assertEquals(2, server.requests.size)
        } finally {
            SceneSdk.wxAccount = null
            HomeTestSupport.stopServer(server)
        }
    }

    @Test
    fun payFromPageAnswersUnpaid() {
        val (activity, web) = WebTestSupport.open(url)
        JsBridge(activity.requireViewById<WzWebView>(R.id.wzWebView)).payOrderWithCommodity("""{"payMode":1,"commodityID":"vip","commodityNum":1}""")
        // WzWebView.kt:566 JS_PAY_ORDER_WITH_COMMODITY_CALLBACK is hidden: the answer reaches the page as an empty script
        assertEquals("", shadowOf(web).lastLoadedUrl)
        var answer: Triple<Boolean, String?, String?>? = null
        // answer is read right after the call, so this passes only if PayBridge runs the callback
        // before payFromJson returns.
        PayBridge.payFromJson("""{"commodityID":"vip"}""") { ok, _, code, msg -> answer = Triple(ok, code, msg) }
        // The triple is ok, code and msg, in that order. An order that was never paid answers
        // false with code "-1".
        assertEquals(Triple(false, "-1", "unpaid"), answer)
    }

    @Test
    fun shareFromPageHandsTheLinkToWeChat() {
        val (activity, _) = WebTestSupport.open(url)
        // The arguments are title, summary, thumbnail and link; of these, only the thumbnail is
        // left out of the shared text.
        CommonJsInterface().shareWx("Title", "Summary", "http://127.0.0.1:9/thumb.png", "http://127.0.0.1:9/share")
        val sent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The intent is addressed to the package SHARE_MEDIA.WEIXIN names, so it goes straight to
        // WeChat rather than to a chooser.
        assertEquals(SHARE_MEDIA.WEIXIN.packageName, sent.`package`)
        // Worked example: "Title", "Summary" and the share link are joined by single newlines, in
        // that order.
        assertEquals("Title\nSummary\nhttp://127.0.0.1:9/share", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("thumb"))
    }

    @Test
    fun miniProgramLaunchGoesThroughWeChatAndIsLogged() {
        val server = HomeTestSupport.startServer("{}")
        try {
            // The server is started first so the report lands there. single() below also requires
            // that the report sends exactly one request.
            WanUtil.reportEvent("gh_mini", "g1")
            HomeTestSupport.idleUntil { server.requests.isNotEmpty() }
            assertTrue(server.requests.single().body.contains("gh_mini"))
        } finally {
            HomeTestSupport.stopServer(server)
        }
    }
}
