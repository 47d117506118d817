/*
 * Wrapper for Java callers: true for null or "", false for any other string, blank ones included.
 */
package com.biz.base.model

object StringOps {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
