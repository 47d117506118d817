package com.biz.base.model

/** An item of the game list tab; [type] picks its provider. */
abstract class BaseListItem3 {
    abstract val type: Int
}
