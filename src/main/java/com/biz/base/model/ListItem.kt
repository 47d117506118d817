package com.biz.base.model

/** An item of the try-apps lists; [type] picks its provider. */
abstract class ListItem {
    abstract val type: Int
}
