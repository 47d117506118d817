/*
 * Logs a decoded message and then hands its TaskValue to the callback, ignoring the passed action;
 * any two ItemClickActions count as the same event, and each reports itself replaceable.
 */
package com.biz.base.model

class ItemClickAction(
    private val item: TaskValue,
    private val onClick:(TaskValue)->Unit
) : ClickAction(){
    override fun execute(
        action: ()->Unit
    ) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
        onClick(item)
    }



    /**
     * 同类型的动作视为相同
     * @param other 要比较的另一个动作
     */
    override fun isSameEvent(other: ClickAction): Boolean {
        return other is ItemClickAction
    }

    /**
     * 动作的标识
     */
    override fun shortcut(): String {
        return StringDecoder.decrypt("")
    }

    override fun isReplaceable(): Boolean {
        return true
    }

}
