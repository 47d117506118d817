package com.biz.base.model

import android.app.AlertDialog
import android.content.Context

/** A plain confirm dialog: title, message, a confirming and a cancelling button. */
class CommonDialog {
    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun confirm(title: String, message: String, onConfirm: () -> Unit) = apply {
            builder.setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
                .setNegativeButton(android.R.string.cancel, null)
        }

        fun show(): AlertDialog = builder.show()
    }
}
