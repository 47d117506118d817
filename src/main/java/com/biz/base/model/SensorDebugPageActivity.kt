/*
 * Builds its screen in code as a single TextView showing two ids from the Sensors SDK singleton;
 * start opens it from any Activity.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/** Debug page: shows the Sensors analytics ids of this install. */
class SensorDebugPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = SensorsDataAPI.sharedInstance()
        // The ids are read once at creation, so the text does not change while the page stays
        // open.
        setContentView(TextView(this).apply { text = "distinctId: ${api.distinctId}\nanonymousId: ${api.anonymousId}" })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) = activity.startActivity(Intent(activity, SensorDebugPageActivity::class.java))
    }
}
