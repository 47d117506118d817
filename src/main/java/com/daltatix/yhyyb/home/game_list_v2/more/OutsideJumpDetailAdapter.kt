/*
 * Binds each TaskPlan item to the one task-row layout, showing its value and schedule.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemOutsideJumpDetailTaskBinding

/** The task steps of an outside-jump game's detail sheet; a done step is dimmed. */
class OutsideJumpDetailAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_outside_jump_detail_task) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items of any other type are skipped, which leaves the row's views as inflated or as last
        // bound.
        val task = item as? GameV2Bean.TaskPlan ?: return
        ItemOutsideJumpDetailTaskBinding.bind(holder.itemView).apply {
            tvTaskValue.text = task.taskValue
            tvTaskSchedule.text = task.taskSchedule
            // Alpha is set both ways because rows are recycled. Without the 1f branch, a reused
            // row would stay dim at 0.5.
            root.alpha = if (task.isCompleted) 0.5f else 1f
        }
    }
}
