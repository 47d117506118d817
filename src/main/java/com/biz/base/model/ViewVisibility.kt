/*
 * Hides the view and frees its layout space by setting it to View.GONE.
 */
package com.biz.base.model

import android.view.View

fun View.gone() {
    visibility = View.GONE
}
