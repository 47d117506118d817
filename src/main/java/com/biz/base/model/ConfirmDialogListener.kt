/*
 * Dialog callbacks: only onConfirm must be implemented, while onCancel and onDismiss do nothing by
 * default.
 */
package com.biz.base.model

interface ConfirmDialogListener {
    fun onConfirm()
    fun onCancel() {}
    fun onDismiss() {}
}
