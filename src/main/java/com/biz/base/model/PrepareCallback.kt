/*
 * Two outcomes of a prepare step; onFailure receives an Int error code.
 */
package com.biz.base.model

interface PrepareCallback {
    fun onSuccess()
    fun onFailure(error: Int)
}
