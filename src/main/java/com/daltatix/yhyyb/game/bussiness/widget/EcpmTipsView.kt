/*
 * Shows a translucent tip banner over the current top Activity. showText waits one second on the
 * main thread, sets the text, moves this view into that Activity's content container at full width
 * and makes it visible. dismiss hides the view and removes it from its parent. The type argument
 * is passed along but never read.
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
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EcpmTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The Main dispatcher keeps the delayed text and view updates on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var contentText: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflated with a null parent, so the layout root's own params are dropped and addView
        // gives it FrameLayout defaults.
        val root: View? =
            LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ecpm_tips, null)
        contentText = root?.findViewById(R.id.tv_content)
        addView(root)
        visibility = View.GONE
    }

    fun dismiss() {
        this.visibility = View.GONE
        val p = parent
        if (p is ViewGroup) {
            // 从父容器中移除自己
            p.removeView(this)
        }
    }

    fun showText(text: String, type: AdSourceType? = null) {
        // The check runs before the delay, so it only rejects calls made after the tip has become
        // visible.
        if (visibility == VISIBLE) {
            return
        }
        scope.launch {
            delay(1000L)
            contentText?.text = text
            attachToTop(type)
            visibility = VISIBLE
        }
    }

    /**
     * 添加到顶层Activity的android.R.id.content容器中。
     */
    private fun attachToTop(type: AdSourceType?) {
        val act = ActivityUtils.getTopActivity() ?: return
        // 跳过已销毁/销毁中的Activity
        if (act.isFinishing || act.isDestroyed) return
        val root: View = act.findViewById(android.R.id.content) ?: return
        if (root !is ViewGroup) {
            return
        }

        // Reparenting is posted to root's message queue, so it runs after showText has already set
        // the view to VISIBLE.
        root.post {
            // 若已有父，避免重复添加
            val p = this.parent
            if (p is ViewGroup) {
                p.removeView(this)
            }
            // 占满父布局宽度
            val params =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            this.alpha = 0.6f
            root.addView(this, params)
            this.bringToFront()
        }
    }

}
