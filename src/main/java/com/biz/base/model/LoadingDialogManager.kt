/*
 * Shows and hides one shared loading dialog. show dismisses whatever dialog the stored reference
 * still reaches, then builds a new one on the given or topmost activity and shows it so that
 * outside touches and back presses cannot close it. dismiss closes it and clears the reference.
 */
package com.biz.base.model

import android.app.Activity
import com.biz.base.LoadingDialog
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

object LoadingDialogManager {
    /**
     * Weak, so this object never keeps a dialog alive by itself.
     */
    private var loadingDialogRef: WeakReference<LoadingDialog>? = null

    fun show(msg: String = "", activity: Activity? = null) {
        loadingDialogRef?.get()?.dismiss()
        val targetActivity = activity ?: ActivityUtils.getTopActivity()
        if (targetActivity == null) {
            return
        }
        val ref = WeakReference(LoadingDialog(targetActivity, msg))
        loadingDialogRef = ref
        XPopup.Builder(targetActivity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(ref.get())
            .show()
    }

    fun dismiss() {
        loadingDialogRef?.get()?.dismiss()
        loadingDialogRef = null
    }

    fun showUserLoadingDialog() = show()

    fun hideUserLoadingDialog() = dismiss()
}
