/*
 * A draggable sidebar entry for the cash red packet that sends every touch to an
 * EdgeSnapTouchHandler subclass built in init, which calls back on tap, drag move and drag end. A
 * drag move rewrites this view's own layout params. A tap is debounced, passed to the onClick
 * listener, and then clears both tip flags. Both flags share one refresh routine, so at most one
 * badge is visible and the daily cash tip wins. onLayout keeps the handler's bounds equal to the
 * icon's rectangle.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.EdgeSnapTouchHandler
import com.biz.base.model.StringDecoder
import com.biz.base.model.TargetViewBounds
import com.blankj.utilcode.util.DebouncingUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding

/**
 * 功能：侧边现金红包入口，可拖拽。
 */
class EnhancedRedPacketSidebarEnter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding
    /**
     * Gets every non-null touch from dispatchTouchEvent; its bounds are refreshed in onLayout and
     * its screenHeight is used by locate.
     */
    private val dragViewHelper: EdgeSnapTouchHandler
    /**
     * Called only from the handler's debounced onClick, with this view as the argument.
     */
    var onClick: View.OnClickListener? = null

    init {
        // Inflates with this view as the root, so bind(this) can find the children.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_sidebar_enter, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding.bind(this)
        dragViewHelper = object : EdgeSnapTouchHandler(context, mutableListOf(StringDecoder.decrypt("")), true) {
            // Left empty because positioning happens in onDragMove, which assigns the params
            // returned by updateLayoutParams.
            override fun applyLayout(params: FrameLayout.LayoutParams) {
                // do nothing
            }

            override fun onClick() {
                // A tap within 800 ms of the last accepted tap on this view is dropped.
                if (!DebouncingUtils.isValid(this@EnhancedRedPacketSidebarEnter, 800L)) {
                    return
                }
                onClick?.onClick(this@EnhancedRedPacketSidebarEnter)
                // Each setter calls refreshFloatTips, so once both flags are cleared both badges
                // end up GONE.
                showDailyCashTips = false
                showRedPoint = false
            }

            override fun onDragMove() {
                // A null result means there is nothing to apply, and the view stays where it is.
                val newParams = updateLayoutParams(
                    this@EnhancedRedPacketSidebarEnter.width,
                    this@EnhancedRedPacketSidebarEnter.height,
                    this@EnhancedRedPacketSidebarEnter.layoutParams
                ) ?: return
                this@EnhancedRedPacketSidebarEnter.layoutParams = newParams
            }

            override fun onDragEnd() {
                // do nothing
            }
        }
    }

    /**
     * 展示每日现金红包提示？
     */
    var showDailyCashTips = false
        set(value) {
            // The badges are refreshed on every assignment, even when the value is unchanged.
            field = value
            refreshFloatTips()
        }

    /**
     * 小红点提示？
     */
    var showRedPoint = false
        set(value) {
            field = value
            refreshFloatTips()
        }

    /**
     * 动态调整悬浮点提示状态
     */
    private fun refreshFloatTips() {
        // If both flags are true, only the daily cash tip shows, because this branch is checked
        // first.
        if (showDailyCashTips) {
            binding.ivDailyCashTips.visibility = View.VISIBLE
            binding.redPoint.visibility = View.GONE
        } else if (showRedPoint) {
            binding.redPoint.visibility = View.VISIBLE
            binding.ivDailyCashTips.visibility = View.GONE
        } else {
            binding.redPoint.visibility = View.GONE
            binding.ivDailyCashTips.visibility = View.GONE
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event goes to ConstraintLayout's default dispatch.
        if (event == null) {
            return super.dispatchTouchEvent(event)
        }
        // Non-null events skip the normal dispatch to children, and the handler's result is
        // returned.
        return dragViewHelper.handleTouch(event)
    }

    /**
     * 获取入口当前的布局位置与尺寸
     */
    fun getDialogTranslateData(): TargetViewBounds {
        // Margins are read only under a FrameLayout parent; under any other parent the result is
        // all zeros. Width and height are the raw layout param values, so they may be MATCH_PARENT
        // or WRAP_CONTENT rather than pixels.
        val layoutParams = layoutParams as? FrameLayout.LayoutParams
        if (layoutParams != null) {
            return TargetViewBounds(
                targetViewX = layoutParams.leftMargin.toFloat(),
                targetViewY = layoutParams.topMargin.toFloat(),
                targetViewW = layoutParams.width,
                targetViewH = layoutParams.height
            )
        }
        return TargetViewBounds(0f, 0f, 0, 0)
    }

    /**
     * 获取入口图标在屏幕上的位置
     */
    fun getEnterLocationOnScreen(): IntArray {
        // Index 0 holds x and index 1 holds y, in screen pixels, for the icon rather than the
        // whole view.
        val location: IntArray = IntArray(2)
        binding.ivEnter.getLocationOnScreen(location)
        return location
    }

    /**
     * 为入口设置初始位置
     */
    fun locate() {
        // The change is posted so it runs later, after the parent has given this view its layout
        // params.
        post {
            val parentLayout = layoutParams as? FrameLayout.LayoutParams
            if (parentLayout != null) {
                parentLayout.leftMargin = 0
                // The entry sticks to the left edge; with screenHeight 2000 the top margin becomes
                // 830.
                parentLayout.topMargin = (dragViewHelper.screenHeight * 0.41538462f).toInt()
                layoutParams = parentLayout
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // These are the icon's bounds in this view's coordinates, refreshed after every layout
        // pass.
        dragViewHelper.bounds.set(binding.ivEnter.left, binding.ivEnter.top, binding.ivEnter.right, binding.ivEnter.bottom)
    }
}
