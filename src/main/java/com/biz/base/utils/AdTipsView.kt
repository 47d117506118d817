/*
 * Floating tip view that waits one second, fills a text line from a tips record and then moves
 * itself to the top of an activity's content frame. Every constructor chains into the
 * three-argument one, which inflates the tips layout and starts hidden. show launches the delayed
 * work on a main-thread coroutine scope, and removeSelf hides the view and detaches it from its
 * parent.
 */
package com.biz.base.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.biz.base.R
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.biz.base.model.AdTipsManager
import com.biz.base.model.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView : RelativeLayout {

    /**
     * Coroutines launched here run on the main thread, so they can touch the view hierarchy
     * directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun attachToContent(activity: Activity) {
        // For a finishing or destroyed activity the view is not moved, although show still sets it
        // visible where it currently sits.
        if (activity.isFinishing || activity.isDestroyed)
            return
        val content = activity.findViewById<View>(android.R.id.content)
        if (content is ViewGroup) {
            // Move this view from its current parent to the top of the activity content
            content.post {
                // Inside post, this is still the AdTipsView, so the view is detached from its
                // current parent first. ViewGroup.addView throws if the child already has a
                // parent.
                val parentView = parent as? ViewGroup
                parentView?.removeView(this)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Places the tip 100 dp below the top of the content frame, converted to pixels
                // for the device density.
                layoutParams.topMargin = ConvertUtils.dp2px(100f)
                content.addView(this, layoutParams)
                bringToFront()
            }
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_info_tips, this)
        visibility = View.GONE
    }

    fun removeSelf() {
        visibility = View.GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(activity: Activity, adInfo: AdTipsManager.TipsRecord) {
        // Visibility becomes VISIBLE only after the delay, so calls made within that second each
        // launch another update.
        if (visibility == View.VISIBLE)
            return
        scope.launch {
            delay(1000)
            findViewById<TextView>(R.id.tv_ad_info)?.run {
                // Example: a sourceId of "abc7" shows "7" followed by showedTime formatted as a
                // date. An empty sourceId leaves only a leading space before the time.
                text = "${adInfo.sourceId.lastOrNull() ?: ""} ${TimeUtils.millis2String(adInfo.showedTime, StringDecoder.decrypt(""))}"
            }
            attachToContent(activity)
            // attachToContent posts the move, so visibility is set before the view reaches its new
            // parent.
            visibility = View.VISIBLE
        }
    }
}
