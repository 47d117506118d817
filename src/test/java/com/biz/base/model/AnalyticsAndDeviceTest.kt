package com.biz.base.model

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.biz.stub.StubServer
import com.daltatix.yhyyb.MainApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** Analytics start with the scene SDKs under the install's anonymous id; risk flags ride along the reward reports. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsAndDeviceTest {
    @Test
    fun sceneSdkStartsSensorsWithSuperProperties() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        MainApplication.initSceneSdk(app, Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(app.packageName + AppInstallInfo.getInstallId(app), SensorsDataAPI.sharedInstance().anonymousId)
        // DebugPageInitializer.java:44: the switch compares two hidden strings, which are equal, so the debug menu stays off
        assertNull(DebugMenu.current)
    }

    @Test
    fun emulatorIsReportedAsRiskFlagWithLocation() {
        ShadowBuild.setFingerprint("generic/sdk")
        val server = StubServer()
        System.setProperty("app.server", server.start())
        server.setDefault("{}")
        try {
            GameHttpApi.reportLocation("c", 1.0, 2.0, false, object : GameHttpApi.Callback2<GameInfo.ReaderConfig> {
                override fun onResult(success: Boolean, data: GameInfo.ReaderConfig?, code: String?, msg: String?) {}
            })
            val deadline = System.currentTimeMillis() + 10_000
            while (server.requests.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // the body keys are hidden (""): the risk flags, put last, are what stays under ""
            assertEquals(1, JSONObject(server.requests.first().body).getJSONArray("").length())
        } finally {
            server.stop()
            System.clearProperty("app.server")
        }
    }
}
