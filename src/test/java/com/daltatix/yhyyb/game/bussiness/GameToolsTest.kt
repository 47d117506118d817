/*
 * Each test drives one screen under Robolectric. Releasing the game SDK starts the reset activity,
 * which must then reach a stub server. A permission builder asks for the camera and reports the
 * grant through its callback. A radio choice on the process-mode debug page is stored in
 * GameStorage. A web fragment that is detached and attached again must put its WebView into the
 * new container. The tests share no fields; only process-wide singletons such as GameSdkManager,
 * GameStorage and the system property carry over between them.
 */
package com.daltatix.yhyyb.game.bussiness

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.biz.base.model.GameSdkManager
import com.biz.base.model.GameStorage
import com.biz.base.model.PermissionManager
import com.biz.stub.StubServer
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetActivity
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.daltatix.yhyyb.home.HomeTestSupport.waitFor

/** Reset of game progress, permission prompt, debug switch of the process mode, debug web page. */
@RunWith(RobolectricTestRunner::class)
class GameToolsTest {

    @Test
    fun resetPageOpensFromTheSdkAndAsksTheServerForGames() {
        // The stub's address is published as the app.server property before any code under test
        // runs. The finally block stops the stub and clears the property even when an assertion
        // fails, so later tests see no stale address.
        val server = StubServer()
        System.setProperty("app.server", server.start())
        try {
            // Utils is given the application before the SDK is touched, and the started intent is
            // read from the application's shadow rather than from an activity's.
            Utils.init(RuntimeEnvironment.getApplication())
            Robolectric.buildActivity(ComponentActivity::class.java).setup()
            GameSdkManager.getInstance().release()
            // nextStartedActivity takes the earliest recorded start, so the reset screen must be
            // the first activity started after release. Its intent is reused below to build that
            // screen with the same extras.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(GameResetActivity::class.java.name, started.component!!.className)
            Robolectric.buildActivity(GameResetActivity::class.java, started).setup()
            // The check passes once the stub has recorded any request at all, whatever its path.
            assertTrue(waitFor { server.requests.isNotEmpty() })
        } finally {
            server.stop()
            System.clearProperty("app.server")
        }
    }

    @Test
    fun permissionPromptAsksAndReportsTheGrant() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted = false
        PermissionManager.PermissionRequestBuilder.withPermissions(listOf(Manifest.permission.CAMERA))
            .withCallback(object : PermissionManager.PermissionCallback {
                override fun onGranted() { granted = true }
                override fun onFinish() {}
            }).requestPermissions(activity)
        // Idling runs anything the builder posted, so the request has reached the activity before
        // its shadow is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        // single() also fails if anything besides CAMERA was requested.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // Robolectric never answers a permission request itself. The grant is recorded on the
        // application so permission checks agree, and then the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // onFinish is left empty, so only onGranted is observed.
        assertTrue(waitFor { granted })
    }

    @Test
    fun debugPageSwitchesTheGameProcessMode() {
        val activity = Robolectric.buildActivity(GameShadowArchDebugAct::class.java).setup().get()
        // The value is read back right after check() without idling the looper, so the group's
        // listener must store it during the check call itself.
        activity.findViewById<RadioGroup>(R.id.testProcessRg)!!.check(R.id.test_mutil_process)
        assertEquals(2, GameStorage.instance.loadCounterDefault())
    }

    @Test
    fun debugWebPageShowsItsWebViewInTheViewMadeAgain() {
        val activity = Robolectric.buildActivity(GameWebActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<GameWebFragmentImp>().single()
        // commitNow runs each transaction synchronously: detach destroys the fragment's view but
        // keeps the instance, and attach builds a new view.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The comparison uses the container in the view rebuilt by attach, so a WebView still
        // sitting in the old view's container fails it.
        assertSame(fragment.requireView().findViewById<ViewGroup>(R.id.webview_container), fragment.getWebView()!!.parent)
    }
}
