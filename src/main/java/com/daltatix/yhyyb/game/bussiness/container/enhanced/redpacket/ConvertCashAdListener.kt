/*
 * Logs each lifecycle event of a banner ad shown inside a LinearLayout, appending the failure
 * message (null becomes empty). A loaded ad is shown in the given activity and its container made
 * visible, while a closed ad empties and hides the container.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.biz.base.model.AdCallback
import com.biz.base.model.AdController
import com.biz.base.model.GameLog
import com.biz.base.model.StringDecoder

class ConvertCashAdListener(
    private val controller: AdController,
    private val activity: Activity,
    private val container: LinearLayout
) : AdCallback {

    override fun onAdImpression() {
        super.onAdImpression()
        GameLog.instance.info(StringDecoder.decrypt(""))
    }

    override fun onAdClosed() {
        super.onAdClosed()
        GameLog.instance.info(StringDecoder.decrypt(""))
        container.apply {
            removeAllViews()
            this.visibility = View.GONE
        }
    }

    override fun onAdFailed(msg: String?) {
        super.onAdFailed(msg)
        GameLog.instance.info(StringDecoder.decrypt("") + (msg ?: ""))
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        GameLog.instance.info(StringDecoder.decrypt(""))
        // When the controller is not ready, nothing is shown and the container keeps its current
        // visibility.
        if (controller.isReady) {
            controller.show(activity)
            container.visibility = View.VISIBLE
        }
    }
}
