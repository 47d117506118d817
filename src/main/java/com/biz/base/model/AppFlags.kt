/*
 * Holds three boolean switches for logging, test mode and debug mode, all off by default.
 */
package com.biz.base.model

data class AppFlags(
    val enableLog: Boolean = false,
    val isTestMode: Boolean = false,
    val isDebugMode: Boolean = false
)
