/*
 * Shows a small tip on the top activity one second after it is requested. It then stays there
 * until hide is called, because nothing here hides it on a timer. It uses the same attach pattern
 * as the big tip: the view is moved into the activity's content frame at wrap-content size and
 * brought to the front. show gets its text from StringDecoder and passes it to showTips, which
 * sets the text only once the delay has passed. Visibility starts GONE and works as the guard
 * against showing twice.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 广告提示view，延时1秒显示
 */
class AdTipsView : FrameLayout {
    /**
     * Looked up once at inflation, so showTips can set text without searching the tree again.
     */
    private var tipsText: TextView? = null
    private var redPackageIcon: ImageView? = null
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)


    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)


    /**
     * Returns quietly when there is no top activity or it is finishing or destroyed, and showTips
     * still marks the view VISIBLE.
     */
    private fun addToActivity() {
        val currentActivity = ActivityUtils.getTopActivity() ?: return
        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            return
        }
        val activityRoot = currentActivity.findViewById<View>(android.R.id.content)
        if (activityRoot is ViewGroup) {
            activityRoot.post {
                moveToContent(this, activityRoot)
            }
        }
    }

    private fun moveToContent(view: AdTipsView, activityRoot: View) {
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
        }
        (activityRoot as ViewGroup).addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.bringToFront()
    }

    /**
     * 关闭
     */
    fun hide() {
        visibility = View.GONE
        // Removing the view from its parent lets the next showTips attach it again to whatever
        // activity is then on top.
        val parent = this.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    /**
     * 显示
     */
    fun show() {
        val tips = StringDecoder.decrypt("")
        showTips(tips)
    }
    /**
     * Callable directly with any text. The text is applied only after the one-second delay, right
     * before attaching.
     */
    fun showTips(tips: String) {
        if (visibility == View.VISIBLE) {
            return
        }
        // Each call that passes the guard starts its own coroutine, and each one writes its own
        // text when it resumes.
        scope.launch {
            delay(1000)
            tipsText?.text = tips
            addToActivity()
            visibility = View.VISIBLE
        }
    }

    private fun inflateLayout() {
        val adImp = LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_ad_tips,
            null
        )
        tipsText = adImp?.findViewById(R.id.tv_content)
        redPackageIcon = adImp?.findViewById(R.id.iv_redpackage)
        addView(adImp)
        // Starting GONE lets the first showTips pass the visibility check.
        visibility = View.GONE

    }
}
