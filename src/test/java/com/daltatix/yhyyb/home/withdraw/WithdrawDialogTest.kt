/*
 * Starts one loopback StubServer for the whole class and puts its base URL in the app.server
 * property before any test runs. The single test opens the H5 page, calls both withdraw methods of
 * CommonJsInterface, and idles the main looper. It then finds each dialog in the activity's
 * fragment manager by its tag. It checks that the enhanced dialog's WebView loaded a server URL
 * carrying the amount, then makes the plain dialog's page go back and expects that dialog to be
 * removed.
 */
package com.daltatix.yhyyb.home.withdraw

import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.biz.base.model.BusinessJsInterface
import com.biz.base.model.CommonJsInterface
import com.biz.stub.StubServer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.web.WebTestSupport
import com.daltatix.yhyyb.web.business.WzWebView
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page opens both cash-out dialogs; the dialog's page going back closes it. */
@RunWith(RobolectricTestRunner::class)
class WithdrawDialogTest {
    companion object {
        private val server = StubServer()

        /** Before the app starts: AppConfig takes its page addresses (urlWithdraw) from the server setting once. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            System.setProperty("app.server", server.start())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = HomeTestSupport.stopServer(server)
    }

    @Test
    fun cashOutDialogsOpenFromThePage() {
        val (activity, _) = WebTestSupport.open("http://127.0.0.1:9/page")
        val page = CommonJsInterface()
        page.showRedPacketWithdraw("1.5", "head", "link")
        page.showEnhanceRedPacketWithdraw("2.5", "head", true, "area", "site", "link")
        // Runs the pending main-looper tasks before the fragment manager is queried, so any work
        // the two calls posted has finished.
        shadowOf(Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        val plain = fm.findFragmentByTag("RedPacketWithdrawDialogFragment") as DialogFragment
        val enhanced = fm.findFragmentByTag("EnhancedRedPacketWithdrawDialogFragment") as DialogFragment
        assertTrue(plain.requireDialog().isShowing && enhanced.requireDialog().isShowing)
        val loaded = shadowOf(WebTestSupport.webViewIn(enhanced.requireView())!!).lastLoadedUrl
        // Passing loaded as the message makes a failure print the URL that was actually loaded.
        assertTrue(loaded, loaded.startsWith(System.getProperty("app.server")!!) && loaded.contains("amount=2.5"))

        BusinessJsInterface(plain.requireView().requireViewById<WzWebView>(R.id.wzWebView)).goBack(true)
        // Going back is checked only after the looper is idled, so the dialog's removal is allowed
        // to be posted rather than done at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(plain.isAdded)
    }
}
