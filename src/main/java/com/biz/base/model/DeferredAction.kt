/*
 * A replaceable click action that logs and then hands its stored AccountInfo to the callback it
 * was built with.
 */
package com.biz.base.model

class DeferredAction(private val context: AccountInfo, private val onAction: (AccountInfo) -> Unit) :
    ClickAction() {

    override fun shortcut(): String {
        return StringDecoder.decrypt("")
    }

    override fun execute(function: () -> Unit) {
        EventLogger.info(StringDecoder.decrypt(""))
        onAction(context)
    }

    override fun isReplaceable(): Boolean = true

    /**
     * Any two DeferredActions match, whatever their context.
     */
    override fun isSameEvent(other: ClickAction): Boolean = other is DeferredAction
}
