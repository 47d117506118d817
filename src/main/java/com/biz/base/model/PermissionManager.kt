/*
 * Holds one permission request in shared singleton state and asks only for the permissions not yet
 * granted. Call withCallback and withPermissions on the builder before requestPermissions, because
 * that call reads what they stored. If everything is already granted, the callback fires at once.
 * Otherwise the list shrinks to the missing permissions and a dialog is shown.
 */
package com.biz.base.model

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.PermissionUtils
import com.daltatix.yhyyb.game.bussiness.permission.PermissionAsKDialog

object PermissionManager {
    var callback: PermissionCallback? = null
    var selectedPermissions = mutableListOf<String>()

    object PermissionRequestBuilder {
        fun withCallback(callback: PermissionCallback?) = apply {
            PermissionManager.callback = callback
        }

        fun withPermissions(permissions: List<String>) = apply {
            // Clearing first keeps permissions from an earlier request out of this one.
            selectedPermissions.clear()
            selectedPermissions.addAll(permissions)
        }

        fun requestPermissions(activity: FragmentActivity) {
            val permissionsToRequest = selectedPermissions.filterNot { permission ->
                PermissionUtils.isGranted(permission)
            }

            when {
                permissionsToRequest.isEmpty() -> {
                    callback?.onGranted()
                    return

                }

                else -> {
                    // The selection is overwritten, so if CAMERA is granted and STORAGE is not,
                    // only STORAGE remains.
                    selectedPermissions = permissionsToRequest.toMutableList()
                    PermissionAsKDialog().show(activity)
                }
            }
        }
    }

    interface PermissionCallback {
        /**
         * By default a grant simply ends the flow through onFinish.
         */
        fun onGranted() {
            onFinish()
        }

        fun onDenied() {}

        fun onFinish()
    }
}
