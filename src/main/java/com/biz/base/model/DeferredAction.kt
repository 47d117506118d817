package com.biz.base.model

class DeferredAction(private val context: AccountInfo, private val onAction: (AccountInfo) -> Unit) :
    ClickAction() {

    override fun key(): String {
        return StringDecoder.decrypt("")
    }

    override fun execute(function: () -> Unit) {
        EventLogger.info(StringDecoder.decrypt(""))
        onAction(context)
    }

    override fun isTrackable(): Boolean = true

    override fun matches(fs: ClickAction): Boolean = fs is DeferredAction
}
