/*
 * Wraps one Boolean in an immutable value with data-class equality.
 */
package com.biz.base.model

data class BoolState(val value: Boolean)
