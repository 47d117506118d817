/*
 * Shows at most one AdTipsView per activity for the most recently recorded ad source.
 * showTipsForSource records the source with the current time and tries the top activity
 * immediately. onActivityResumed retries on each resumed activity, so activities that come forward
 * later also get tips while a source is pending. clearSource stops new tips but leaves existing
 * views in place, and removeTips forgets an activity's view so that it can show one again.
 */
package com.biz.base.model

import android.app.Activity
import androidx.collection.ArrayMap
import com.biz.base.utils.AdTipsView
import com.blankj.utilcode.util.ActivityUtils

object AdTipsManager {

    // Activity过滤器，返回true表示该Activity不显示提示
    var activityFilter: ((Activity) -> Boolean)? = null
    // 提示View映射表
    private val tipsViews: MutableMap<Activity, AdTipsView> = ArrayMap()

    fun removeTips(activity: Activity?) {
        if (activity == null) return
        tipsViews.remove(activity)
    }

    fun onActivityResumed(activity: Activity?) {
        if (activity == null) return
        showTipsIfNeeded(activity)
    }

    /**
     * Null means there is nothing to show, and each showTipsForSource call replaces it.
     */
    private var pendingSource: TipsRecord? = null

    fun clearSource() {
        pendingSource = null
    }

    fun showTipsForSource(sourceId: String) {
        pendingSource = TipsRecord.create(sourceId)

        val activity = ActivityUtils.getTopActivity()
        if (activity == null) return

        showTipsIfNeeded(activity)
    }

    private fun showTipsIfNeeded(activity: Activity) {
        val record = pendingSource
        if (record == null) {
            return
        }
        val filter = activityFilter
        if (filter != null && filter.invoke(activity)) {
            return
        }
        // An activity that already has a view is skipped, so repeated resumes don't stack views,
        // but a newer source doesn't replace an existing view either.
        if (tipsViews[activity] != null) {
            return
        }

        val tipsView = AdTipsView(activity)
        tipsView.show(activity, record)
        // The entry keeps the activity referenced until removeTips is called for it.
        tipsViews[activity] = tipsView
    }

    /**
     * 广告来源记录
     */
    data class TipsRecord(
        val sourceId: String,
        val showedTime: Long
    ) {
        companion object {
            fun create(sourceId: String): TipsRecord {
                return TipsRecord(sourceId, System.currentTimeMillis())
            }
        }
    }
}
