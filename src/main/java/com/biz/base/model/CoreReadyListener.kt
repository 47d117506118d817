/*
 * Declared as a fun interface, so Kotlin callers may pass a lambda.
 */
package com.biz.base.model

fun interface CoreReadyListener {
    fun onCoreReady(result: Boolean, reset: Boolean)
}
