/*
 * Marks a click as replaceable and as the same event as any other ActionTask; executing it passes
 * the stored config to the stored callback.
 */
package com.biz.base.model

class ActionTask(
    private val target: RewardConfig,
    private val action: (RewardConfig) -> Unit
): ClickAction() {

    override fun isReplaceable(): Boolean {
        return true
    }

    override fun shortcut(): String {
        return StringDecoder.decrypt("")
    }

    override fun isSameEvent(other: ClickAction): Boolean {
        return other is ActionTask
    }

    override fun execute(function: () -> Unit) {
        EventLogger.info(StringDecoder.decrypt(""))
        action(target)
    }
}
