/*
 * Runs a full-screen dialog that asks for a list of runtime permissions one at a time and reports
 * one combined outcome. In onActivityCreated it reads the permission list and the outer callback
 * from PermissionManager, then calls startRequest. Each request result goes to
 * childPermissionAskEvent, which either moves on to the next permission or reports to
 * permissionAskEvent and dismisses. startRequest skips a permission if it is stored as permanently
 * refused or if its DailyTimestampStore entry is not yet expired. The outer onGranted fires only
 * when nothing was skipped or denied; otherwise onFinish fires.
 */
package com.daltatix.yhyyb.game.bussiness.permission

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.biz.base.model.DailyTimestampStore
import com.biz.base.model.MmkvProvider
import com.biz.base.model.PermissionManager
import com.biz.base.model.PermissionManager.PermissionCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

import android.content.DialogInterface

class PermissionAsKDialog : DialogFragment() {

    /**
     * 当前请求的权限索引
     */
    private var requestIndex: Int = 0

    /**
     * 标识权限申请状态
     */
    private var requestStatus = true

    /**
     * 权限
     */
    private lateinit var permissionList: List<String>

    /**
     * 权限申请回调
     */
    private lateinit var permissionAskEvent: PermissionCallback

    /**
     * 子类的权限申请回调
     */
    private lateinit var childPermissionAskEvent: PermissionCallback

    /**
     * Toast显示
     */
    private lateinit var tvPermission: TextView

    /**
     * 权限所对应的Toast文案
     */
    private val permissionToastMap = mapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.appName + StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.appName + StringDecoder.decode(""),
    )


    /**
     * 权限申请
     */
    private val requestPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { result ->
        if (result) {
            childPermissionAskEvent.onGranted()
            return@registerForActivityResult
        }

        // startRequest has already moved requestIndex past the launched permission, so index - 1
        // is the one that was just answered. When a denial comes with no rationale, this stores a
        // persistent flag under the permission name, which checkIsNeverAsdAgain reads later.
        if (!shouldShowRequestPermissionRationale(permissionList[requestIndex - 1])) {
            MmkvProvider.openMmkv(GameBusinessSdk.application).putBoolean(permissionList[requestIndex - 1], true)
        }

        childPermissionAskEvent.onFinish()
        // Records when the denial happened, keyed by the permission name, which is what
        // checkIsIntervalValid checks before asking again.
        DailyTimestampStore.saveNow(permissionList[requestIndex - 1])
    }

    /**
     * Reads the permission at the current requestIndex, so it must run before startRequest
     * increments the index.
     */
    private fun checkIsIntervalValid(): Boolean = DailyTimestampStore.isExpired(permissionList[requestIndex])

    private fun checkIsNeverAsdAgain(): Boolean {
        // Below API 23 permissions are granted at install time, so nothing is treated as
        // permanently refused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false

        // All three conditions must hold. The stored flag tells "don't ask again" apart from a
        // first request, since no rationale is shown in either case.
        return ContextCompat.checkSelfPermission(this@PermissionAsKDialog.requireContext(), permissionList[requestIndex]) !=
            PackageManager.PERMISSION_GRANTED &&
            !this@PermissionAsKDialog.requireActivity().shouldShowRequestPermissionRationale(permissionList[requestIndex]) &&
            MmkvProvider.openMmkv(GameBusinessSdk.application).getBoolean(permissionList[requestIndex], false)
    }

    /**
     * 开始权限请求
     */
    private fun startRequest() {
        // A permission that fails either check is skipped and goes through onFinish, which clears
        // requestStatus.
        if (!checkIsNeverAsdAgain() && checkIsIntervalValid()) {
            // The explanation text is shown only when the map has a non-blank entry for this
            // permission, and it is rendered as HTML.
            if (!permissionToastMap[permissionList[requestIndex]].orEmpty().isBlank()) {
                tvPermission.visibility = View.VISIBLE
                tvPermission.text = HtmlCompat.fromHtml(permissionToastMap[permissionList[requestIndex]].orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                tvPermission.visibility = View.GONE
            }

            // The post-increment means requestIndex already points at the next permission when the
            // result callback runs.
            requestPermission.launch(permissionList[requestIndex++])
            return
        }

        // Moves past the skipped permission before onFinish, which compares requestIndex with the
        // list size to decide whether to continue.
        requestIndex++
        childPermissionAskEvent.onFinish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvPermission = requireView().findViewById<TextView>(R.id.tv_permission_toast)!!
        this.permissionList = PermissionManager.selectedPermissions
        // If no callback is registered, this fallback only dismisses the dialog for every outcome.
        this.permissionAskEvent = PermissionManager.callback ?: object : PermissionCallback {
            override fun onGranted() = this@PermissionAsKDialog.dismissAllowingStateLoss()
            override fun onDenied() {
                super.onDenied()
                this@PermissionAsKDialog.dismissAllowingStateLoss()
            }
            override fun onFinish() = this@PermissionAsKDialog.dismissAllowingStateLoss()
        }

        this.childPermissionAskEvent = object : PermissionCallback {
            override fun onGranted() {
                // For example, with 3 permissions, granting the third leaves requestIndex at 3, so
                // the else branch reports the result.
                if (permissionList.size > requestIndex) {
                    this@PermissionAsKDialog.startRequest()
                } else {
                    // Stays true only if every permission was actually requested and granted.
                    if (requestStatus) {
                        permissionAskEvent.onGranted()
                    } else {
                        permissionAskEvent.onFinish()
                    }

                    this@PermissionAsKDialog.dismissAllowingStateLoss()
                }
            }

            override fun onDenied() {
                super.onDenied()
            }

            override fun onFinish() {
                // Any skip or denial marks the whole run as not fully granted.
                requestStatus = false
                if (permissionList.size > requestIndex) {
                    this@PermissionAsKDialog.startRequest()
                } else {
                    this@PermissionAsKDialog.dismissAllowingStateLoss()
                    permissionAskEvent.onFinish()
                }
            }
        }

        // An empty list gives 0 >= 0, so it reports granted at once without asking for anything.
        if (this@PermissionAsKDialog.requestIndex >= this@PermissionAsKDialog.permissionList.size) {
            this@PermissionAsKDialog.permissionAskEvent.onGranted()
            this@PermissionAsKDialog.dismissAllowingStateLoss()
            return
        }

        this@PermissionAsKDialog.startRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.wan_game_business_dialog_permission_request, null)

    override fun onDismiss(dialog: DialogInterface) {
        // Releases the permission launcher when the dialog goes away, so no result is delivered to
        // a dismissed fragment.
        this.requestPermission.unregister()
        super.onDismiss(dialog)
    }

    fun show(activity: FragmentActivity) {
        try {
            // commitNowAllowingStateLoss adds the fragment synchronously without throwing after
            // state is saved; any exception is printed instead of propagated.
            activity.supportFragmentManager
                .beginTransaction()
                .add(this, this::class.java.simpleName)
                .commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
