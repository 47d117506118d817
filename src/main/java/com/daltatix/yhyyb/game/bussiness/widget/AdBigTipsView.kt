/*
 * Shows a full-screen tip on whichever activity is on top. show waits one second on the main
 * thread, moves this view into that activity's content frame, makes it visible, then removes it
 * again 1.5 seconds later through hide. The layout is inflated once at construction and starts
 * GONE, so visibility also serves as the "already showing" flag.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 功能：广告提示，延时1秒显示，1.5秒后自动关闭
 */
class AdBigTipsView : FrameLayout {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    /**
     * The launched coroutines touch views directly, so they run on the main dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)


    private fun addToActivity(){
        // The target is the activity on top when the delay ends, not the one that created the
        // view. With no usable activity nothing is attached, but show still sets visibility and
        // later calls hide.
        val currentActivity = ActivityUtils.getTopActivity() ?: return
        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            return
        }
        val activityRoot = currentActivity.findViewById<View>(android.R.id.content)
        if (activityRoot is ViewGroup) {
            // The posted reparenting runs after the current main-thread work, so show sets VISIBLE
            // before the view is actually attached.
            activityRoot.post {
                moveToContent(this, activityRoot)
            }
        }
    }

    private fun moveToContent(view: AdBigTipsView, activityRoot:View){
        // Detach from any earlier parent first, because a view cannot be added while it still has
        // a parent.
        val parent = view.parent
        if(parent != null && parent is ViewGroup){
            parent.removeView(view)
        }
        (activityRoot as ViewGroup).addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        view.bringToFront()
    }

    /**
     * 关闭
     */
    fun hide() {
        // Works whether or not the view is attached, so calling it twice does no harm.
        visibility = View.GONE
        val parent = this.parent
        if(parent != null && parent is ViewGroup){
            parent.removeView(this)
        }
    }

    /**
     * 显示
     */
    fun show(content: String = "") {
        // VISIBLE is only set after the one-second delay, so calls made during that delay are not
        // stopped here.
        if (visibility == View.VISIBLE) {
            return
        }
        // Empty content keeps the text the layout already has.
        if(content.isNotEmpty()){
            this.findViewById<TextView>(R.id.tv_content)?.text = content
        }
        // Timeline: attached and visible at 1000 ms, hidden and detached at 2500 ms.
        scope.launch {
            delay(1000)
            addToActivity()
            visibility = View.VISIBLE
            delay(1500)
            hide()
        }
    }
    private fun inflateLayout() {
        // With a null root, the XML root's layout_ attributes are dropped and addView uses this
        // FrameLayout's default params.
        val adImp = LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_ad_bigtips,
            null
        )
        addView(adImp)
        visibility = View.GONE
    }
}
