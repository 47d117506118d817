package com.daltatix.yhyyb.web

import android.appwidget.AppWidgetManager
import android.os.Looper
import com.biz.base.model.CommonJsInterface
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

/** J17: the page's common interface opens pages, goes home to a tab and pins the game widget. */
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
}
