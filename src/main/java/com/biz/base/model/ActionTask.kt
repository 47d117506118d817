package com.biz.base.model

class ActionTask(
    private val target: RewardConfig,
    private val action: (RewardConfig) -> Unit
): ClickAction() {

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getTag(): String {
        return StringDecoder.decrypt("")
    }

    override fun isSameKind(other: ClickAction): Boolean {
        return other is ActionTask
    }

    override fun run(function: () -> Unit) {
        EventLogger.info(StringDecoder.decrypt(""))
        action(target)
    }
}
