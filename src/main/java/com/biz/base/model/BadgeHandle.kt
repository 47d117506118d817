package com.biz.base.model

/** A badge bound to a view (the QBadgeView of a home tab). */
interface BadgeHandle {
    fun setBadgeText(text: String?): BadgeHandle
    fun setBadgeColor(color: Int): BadgeHandle
    fun hide(animate: Boolean)
}
