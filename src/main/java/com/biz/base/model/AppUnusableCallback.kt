/*
 * A callback pair for an app-unusable result; the no branch also carries a find flag.
 */
package com.biz.base.model

interface AppUnusableCallback {
    fun onAppUnusableYes()
    fun onAppUnusableNo(find: Boolean)
}
