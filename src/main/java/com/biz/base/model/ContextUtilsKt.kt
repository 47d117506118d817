/*
 * Context extensions that read dimension resources as pixels and show short or long toasts, plus
 * plain top-level wrappers that Java code can call with a Context argument.
 */
package com.biz.base.model

import android.content.Context
import android.widget.Toast

/**
 * 资源与 Toast 的扩展
 */
fun Context.getPixelOffset(id: Int) =
    resources.getDimensionPixelOffset(id)

fun Context.getPixelSize(id: Int) =
    resources.getDimensionPixelSize(id)

/**
 * The JvmName is required because the extension compiles to the same static signature,
 * getPixelSize(Context, int), so without it the two would clash.
 */
@JvmName("getPixelSizeOf")
fun getPixelSize(context: Context, id: Int) = context.getPixelSize(id)

@JvmName("getPixelOffsetOf")
fun getPixelOffset(context: Context, id: Int) = context.getPixelOffset(id)

fun Context.showShortToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

@JvmName("showShortToastOf")
fun showShortToast(context: Context, message: String) = context.showShortToast(message)
