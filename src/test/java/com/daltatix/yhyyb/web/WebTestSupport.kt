package com.daltatix.yhyyb.web

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens a url in the full-screen H5 page the way the app starts it; finds the engine's WebView in a view tree. */
object WebTestSupport {
    fun open(url: String): Pair<WzWebViewActivity, WebView> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WzWebViewActivity.start(app, url)
        val activity = Robolectric.buildActivity(WzWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return activity to webViewIn(activity.window.decorView)!!
    }

    fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }
}
