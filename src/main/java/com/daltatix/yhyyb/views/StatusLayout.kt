/*
 * A frame layout that switches between an empty page, a loading page and its own content by
 * showing one child at a time. The empty and loading views are inflated and added in init, before
 * any XML children are attached, so they sit at indexes 0 and 1 and content declared inside the
 * tag follows them. Each show method hides every child first and then reveals one.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import androidx.core.view.isVisible
import com.daltatix.yhyyb.R

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attr, defStyle) {

    val emptyView: View
    val loadingView: View

    init {
        var emptyLayoutId = R.layout.layout_common_page_empty
        var loadingLayoutId = R.layout.layout_common_page_loading
        if (attr != null) {
            val typeArray = context.obtainStyledAttributes(attr, R.styleable.StatusLayout)

            // Attribute indexes 0 and 1 choose the empty and loading layouts, and each falls back
            // to the common layout when not set.
            emptyLayoutId = typeArray.getResourceId(0, R.layout.layout_common_page_empty)
            loadingLayoutId = typeArray.getResourceId(1, R.layout.layout_common_page_loading)

            typeArray.recycle()
        }
        emptyView = LayoutInflater.from(context).inflate(emptyLayoutId, this, false)
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, this, false)
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showEmpty(message: String = "") {
        children.forEach { it.isVisible = false }
        emptyView.isVisible = true
        // An empty message leaves whatever text the empty view already shows.
        if (message.isNotEmpty()) {
            emptyView.findViewById<TextView>(R.id.status_empty_message)?.text = message
        }
    }

    fun showLoading() {
        children.forEach { it.isVisible = false }
        loadingView.isVisible = true
    }

    fun showLastChild() {
        children.forEach { it.isVisible = false }
        if (childCount > 0) {
            getChildAt(childCount - 1).isVisible = true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs after the XML children are added, so the last of them, the content, is shown.
        // With no XML children, the loading view is shown instead.
        showLastChild()
    }

    fun setEmptyBackgroundColor(@ColorInt color: Int) {
        emptyView.setBackgroundColor(color)
    }

    fun setEmptyRetryListener(clickListener: OnClickListener) {
        emptyView.findViewById<TextView>(R.id.status_empty_retry)?.setOnClickListener(clickListener)
    }

    fun setLoadingBackgroundColor(@ColorInt color: Int) {
        loadingView.setBackgroundColor(color)
    }
}
