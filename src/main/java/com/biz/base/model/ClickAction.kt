package com.biz.base.model

/** An action queued in the game event queue: run one at a time, each calls back when done. */
abstract class ClickAction {
    abstract fun shortcut(): String
    abstract fun execute(done: () -> Unit)
    abstract fun isSameEvent(other: ClickAction): Boolean
    abstract fun isReplaceable(): Boolean
}
