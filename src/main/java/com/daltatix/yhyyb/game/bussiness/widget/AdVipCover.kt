/*
 * Shows a full-screen cover with an entry image on the top activity, one second after show. It
 * hides itself eight seconds later. show also binds the entry image: a tap calls the caller's
 * listener and then sends an analytics event whose name and properties come from StringDecoder.
 * The layout is inflated straight into this ConstraintLayout. Attaching, removing and the
 * visibility guard follow the same pattern as the tip views.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 功能：会员入口遮罩，8秒自动关闭
 */
class AdVipCover : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Main-thread scope, because the coroutine attaches views, sets listeners and changes
     * visibility.
     */
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.Main)


    private fun addToActivity() {
        val currentActivity = ActivityUtils.getTopActivity() ?: return
        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            return
        }
        val activityRoot = currentActivity.findViewById<View>(android.R.id.content)
        if (activityRoot is ViewGroup) {
            // Reparenting is posted, so the listener binding and VISIBLE in show happen before the
            // cover is really in the activity.
            activityRoot.post {
                val parent = this.parent
                if (parent != null && parent is ViewGroup) {
                    parent.removeView(this)
                }
                activityRoot.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                this.bringToFront()
            }
        }
    }

    private fun init() {
        // Passing this as root attaches the inflated children directly to this layout, without the
        // extra wrapper the tip views add.
        LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_ad_vip_cover,
            this
        )
        visibility = View.GONE
    }

    /**
     * 关闭
     */
    fun hide() {
        visibility = View.GONE
        val parent = this.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    /**
     * 显示
     */
    fun show(enterClickListener: OnClickListener) {
        // Only stops repeat calls once the cover is visible. Calls made during the first second
        // each start another coroutine.
        if (visibility == View.VISIBLE) {
            return
        }
        appScope.launch {
            delay(1000)
            addToActivity()
            // The image has existed since init, so it can be found before the posted attach runs.
            // Each show binds it again with the caller's current listener.
            findViewById<ImageView?>(R.id.ivVipEnter)?.let { enterView ->
                ClickUtils.applySingleDebouncing(enterView) {
                    // The caller's listener runs before tracking. Tapping does not hide the cover
                    // by itself.
                    enterClickListener.onClick(it)
                    // A new properties object is built for each tap, so events never share state.
                    val properties = JSONObject().apply {
                        put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    }
                    AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), properties)
                }
            }
            visibility = View.VISIBLE

            // Timeline: shown at 1000 ms and removed at 9000 ms, unless hide is called earlier.
            delay(8000)
            hide()
        }

    }
}
