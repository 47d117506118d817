/*
 * Static wrappers over android.util.Log: a null tag falls back to "Logger", and a null message is
 * logged as an empty string.
 */
package com.biz.base.model

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.orEmpty())
    }

    /**
     * Writes at debug level, exactly like log.
     */
    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.orEmpty())
    }

    @JvmStatic
    fun debug(msg: String?) = debug(TAG, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg.orEmpty())
    }

    /**
     * Short name for info, with the same output.
     */
    @JvmStatic
    fun i(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun error(msg: String?) = error(TAG, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg.orEmpty())
    }
}

typealias AppLogger = Logger

