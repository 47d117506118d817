/*
 * Immutable holder of one flag telling whether something is shown.
 */
package com.biz.base.model

data class VisibilityState(val isShow: Boolean)
