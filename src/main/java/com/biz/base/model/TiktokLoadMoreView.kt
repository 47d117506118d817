/*
 * Supplies the load-more footer for a list adapter. getRootView inflates one layout, and each
 * state getter returns a child of that layout by id. The base class switches between these views
 * as loading runs, completes, ends or fails.
 */
package com.biz.base.model

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

class TiktokLoadMoreView : BaseLoadMoreView() {
    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    /**
     * The inflated layout must contain all four state ids, or the getters above cannot find their
     * views.
     */
    override fun getRootView(holder: ViewGroup): View {
        return holder.getItemView(R.layout.layout_tiktok_view_load_more)
    }
}
