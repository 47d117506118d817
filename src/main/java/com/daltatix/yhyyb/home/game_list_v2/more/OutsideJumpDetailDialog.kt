/*
 * Shows a bottom sheet with a game's details and lets the user download and install the game, or
 * open it if it is already installed. Calling show() closes any previous dialog and keeps only a
 * weak reference to the new one. Once the sheet is created, it either starts a download at once or
 * shows the button that fits the install state. A download first passes a server check through
 * GameApiClient, then runs through ExternalAppLauncher. Its listener callbacks drive the progress
 * bar, the analytics milestones and the clean-up that clears currentDownloadTask and the
 * fake-progress animator.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.biz.base.model.Analytics
import com.biz.base.model.DownloadListener
import com.biz.base.model.DownloadTask
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.GameApiClient
import com.biz.base.model.Logger
import com.biz.base.model.PeriodicTaskScheduler
import com.biz.base.model.StringDecoder
import com.biz.base.model.load
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideJumpDetailBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/**
 * 游戏详情
 */
@SuppressLint("ViewConstructor")
class OutsideJumpDetailDialog(context: Context, private val wrapper: GameListV2ViewModel.GameItemWrapper) :
    BottomPopupView(context), LifecycleObserver {
    /**
     * Null until onCreate binds it, so every UI helper below returns early when it is still null.
     */
    private var binding: DialogOutsideJumpDetailBinding? = null

    // 当前下载任务
    private var currentDownloadTask: DownloadTask? = null
    /**
     * Set only while the fake 0→30 ramp is running; its listener resets it to null on end or
     * cancel, and updateRealDownloadProgress uses that null check to decide who drives the bar.
     */
    private var to30Animator: ValueAnimator? = null

    /**
     * Milestone flags that keep the 50% and 75% events to one send per download; downloadAppPart2
     * clears them before each new download.
     */
    private var isRecord50Percent = false
    private var isRecord75Percent = false

    companion object {
        /**
         * Target of the fake ramp and also the real-progress threshold at which the ramp hands the
         * bar over to real values.
         */
        private const val PROGRESS_DOWNLOAD_INITIAL = 30.0f
        private var weakDialog: WeakReference<BasePopupView>? = null
        /**
         * Weak reference, so get() may already be null; the reference is cleared either way so the
         * next show() starts fresh.
         */
        fun dismissDialog() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Dismisses any earlier instance first, so at most one dialog is tracked by weakDialog at
         * a time.
         */
        fun show(context: Context, wrapper: GameListV2ViewModel.GameItemWrapper) {
            dismissDialog()
            weakDialog = WeakReference(
                XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).enableDrag(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                    .asCustom(OutsideJumpDetailDialog(context, wrapper))
                    .show()
            )
        }
    }


    private val adapter by lazy { OutsideJumpDetailAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_outside_jump_detail
    }

    /**
     * Unregisters the activity lifecycle observer added in doAfterShow, so onResume stops firing
     * after dismissal.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
    }

    /**
     * Registers for the host activity's lifecycle, but only when the context is a
     * FragmentActivity; otherwise onResume is never called.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)

        // 打点
        Analytics.newEvent(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), wrapper.gameInfo.prdId)
            .putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
    }

    override fun onCreate() {
        super.onCreate()

        // The layout is bound through its rootView ConstraintLayout; the !! means a layout without
        // that id fails here.
        binding = DialogOutsideJumpDetailBinding.bind(bottomPopupContainer.findViewById<ConstraintLayout>(R.id.rootView)!!)
        binding?.apply {
            ivClose.setOnClickListener {
                dismissDialog()
            }

            val defaultRadius = context.resources.getDimensionPixelSize(R.dimen.wan_dp_14)
            val placeIconRes = R.drawable.bg_f4f4f4_c14
            ivGameIcon.load(wrapper.gameInfo.displayIconUrl, RequestOptions().transform(RoundedCorners(defaultRadius)), errorHolderRes = placeIconRes)
            tvGameName.text = wrapper.gameInfo.productName
            tvReward.text = wrapper.gameInfo.displayIncome + StringDecoder.decrypt("")
            tvTagType2.text = "${wrapper.gameInfo.appClassifyStr}"

            // The unclaimed-money line is shown only for activated games, and its text is blanked
            // when hidden.
            if (wrapper.gameInfo.isActivate) {
                tvRewardMoney.visibility = View.VISIBLE
                tvRewardMoney.text = StringDecoder.decrypt("") + "${wrapper.gameInfo.unclaimedMoney}" + StringDecoder.decrypt("")
            } else {
                tvRewardMoney.visibility = View.GONE
                tvRewardMoney.text = ""
            }

            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = adapter
            // Copies the task plans into a fresh list so the adapter gets its own
            // MutableList<Any>.
            val list: MutableList<Any> = mutableListOf()
            list.addAll(wrapper.gameInfo.taskPlanList)
            adapter.setNewInstance(list)
            // 需要自动下载时直接开始下载，否则按安装状态设置按钮
            if (wrapper.autoDownload) {
                downloadApp()
            } else {
                resetBtnStatus()
            }
        }

    }


    /**
     * 执行假进度动画
     */
    private fun animateToDownload30Percent() {
        // Starts from 0 rather than the bar's current value, so a repeated download restarts the
        // ramp from empty.
        val startValue = 0.0f
        val animator = ValueAnimator.ofFloat(startValue, PROGRESS_DOWNLOAD_INITIAL)

        animator.addUpdateListener { updatedAnimator ->
            val animatedValue = updatedAnimator.animatedValue as? Float ?: 0.0f // 获取动画的当前值
            binding?.pbDownload?.progress = animatedValue //更新进度
        }

        // 动画结束或取消时，清空 to30Animator 引用
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                to30Animator = null //动画结束后，清空引用
            }

            override fun onAnimationCancel(animation: Animator) {
                to30Animator = null //取消时也清空引用
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.duration = 1000   //动画时长为1秒
        animator.start()  //开始动画
        // Stored after start(); until the ramp ends or is cancelled, updateRealDownloadProgress
        // ignores real values below 30.
        to30Animator = animator
    }

    /**
     * 取消下载
     */
    private fun cancelDownload() {
        // Does nothing when no task is running; the toast appears only when a task was actually
        // cancelled.
        currentDownloadTask?.apply {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + taskId)
            cancel()

            ToastUtils.showShort(StringDecoder.decrypt(""))
        }
    }

    /**
     * 下载应用
     */
    private fun downloadApp() {
        // Any running task is cancelled before the server check, so a second tap restarts the
        // download instead of running two.
        cancelDownload()
        // Only the success flag is used; on failure the download never starts and the buttons keep
        // their current state.
        GameApiClient.postStringCheck(wrapper.gameInfo.prdId) { success, code, msg, data ->
            if (!success) {
                ToastUtils.showShort(StringDecoder.decrypt(""))
                return@postStringCheck
            }
            downloadAppPart2()
        }
    }

    private fun downloadAppPart2() {
        // Milestones are reset per download so a retried download reports 50%/75% again.
        isRecord50Percent = false
        isRecord75Percent = false
        updateDownloadBtnStatus()
        val result = ExternalAppLauncher.downloadFile(wrapper.gameInfo.packageUrl, wrapper.gameInfo.productName, wrapper.gameInfo.packageName, object : DownloadListener {
            // Held inside the listener, so each download keeps its own last real value.
            private var realProgress = 0.0f
            override fun completed(task: DownloadTask?) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + task?.path)
                task ?: return
                val apkPath = task.path ?: return
                // Forces the bar to 100 before installing, which also lets
                // recordDisplayDownloadProgress send the completion event.
                updateRealDownloadProgress(100.0f)
                ExternalAppLauncher.installApk(apkPath)
                PeriodicTaskScheduler.scheduleReport(wrapper.gameInfo.prdId, wrapper.gameInfo.productName, wrapper.gameInfo.packageName)
                // 打点
                Analytics.newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt("")).putString(
                    StringDecoder.decrypt(""), wrapper.gameInfo.prdId
                ).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
                onTaskFinished()
            }

            override fun warn(task: DownloadTask?) {

            }

            override fun pending(
                task: DownloadTask?, soFarBytes: Int, totalBytes: Int
            ) {

            }

            override fun paused(
                task: DownloadTask?, soFarBytes: Int, totalBytes: Int
            ) {
                // Float division, so a totalBytes of 0 gives Infinity or NaN instead of throwing.
                val progress = (soFarBytes * 100f) / totalBytes
                val process = progress.toInt()
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + process)
                // The task is cleared but the progress frame stays visible; the next onResume then
                // restores the buttons because currentDownloadTask is null.
                onTaskFinished()
            }

            override fun progress(
                task: DownloadTask?, soFarBytes: Int, totalBytes: Int
            ) {
                // Percentage of bytes received, e.g. 3,000 of 12,000 bytes gives 25.0.
                val progress = (soFarBytes * 100f) / totalBytes
                realProgress = progress
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + realProgress)
                updateRealDownloadProgress(realProgress)
            }

            override fun error(task: DownloadTask?, e: Throwable?) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + (e?.message ?: ""))
                resetBtnStatus()
                ToastUtils.showShort(StringDecoder.decrypt(""))
                onTaskFinished()
            }

            // 下载结束后清空任务并停止假进度动画
            private fun onTaskFinished() {
                // Clearing the task lets onResume rebuild the buttons; cancelling the animator
                // fires its cancel callback, which nulls to30Animator.
                currentDownloadTask = null
                to30Animator?.cancel()
            }
        })
        try {
            // getOrThrow turns a failed Result into an exception, so the catch below returns the
            // UI to the button state.
            val task = result.getOrThrow()
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + task.taskId)
            currentDownloadTask = task
            // The fake ramp starts only after a task was created, so the bar moves at once even
            // before real progress arrives.
            animateToDownload30Percent()
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }

    }

    /**
     * 根据当前显示的下载进度打点（50%、75%、100%）
     */
    private fun recordDisplayDownloadProgress() {
        val binding = binding ?: return
        val progress = binding.pbDownload.progress
        // Exact 100 happens only when completed() sets it; this branch has no flag and sends on
        // every call at 100.
        if (progress == 100f) {
            Analytics.newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), wrapper.gameInfo.prdId).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
        } else if (progress >= 75f) {
            // Jumping straight past 75 still sends the 50% event first, e.g. a first reading of 80
            // sends both events and sets both flags, while later calls at 90 send nothing.
            if (!isRecord50Percent) {
                Analytics.newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), wrapper.gameInfo.prdId).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
                isRecord50Percent = true
            }
            if (!isRecord75Percent) {
                Analytics.newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), wrapper.gameInfo.prdId).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
                isRecord75Percent = true
            }
        } else if (progress >= 50f) {
            if (!isRecord50Percent) {
                Analytics.newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), wrapper.gameInfo.prdId).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
                isRecord50Percent = true
            }
        }
    }

    /**
     * 重置按钮状态
     */
    private fun resetBtnStatus() {
        val binding = binding ?: return
        // 根据是否安装APP，来修改按钮文本并替换点击行为
        if (ExternalAppLauncher.isAppInstalled(wrapper.gameInfo.packageName)) {
            // 已安装
            binding.tvContinueGame.visibility = View.VISIBLE
            binding.tvDownloadGame.visibility = View.GONE
            binding.flDownloadProgress.visibility = View.GONE
            // Debounced so rapid taps launch the game only once; the dialog closes right after
            // launch.
            ClickUtils.applySingleDebouncing(binding.tvContinueGame) {
                ExternalAppLauncher.launchAppOnUiThread(wrapper.gameInfo.packageName)
                dismissDialog()

                // 打点
                Analytics.EventBuilder(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt("")).putString(
                        StringDecoder.decrypt(""), wrapper.gameInfo.prdId
                    ).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
            }
        } else {
             // 未安装
            binding.tvContinueGame.visibility = View.GONE
            binding.tvDownloadGame.visibility = View.VISIBLE
            binding.flDownloadProgress.visibility = View.GONE
            // Restarts the whole flow, including the server check in downloadApp.
            ClickUtils.applySingleDebouncing(binding.tvDownloadGame) {
                downloadApp()

                // 打点
                Analytics.EventBuilder(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt("")).putString(
                        StringDecoder.decrypt(""), wrapper.gameInfo.prdId
                    ).putString(StringDecoder.decrypt(""), wrapper.gameInfo.productName).send()
            }
        }
    }

    /**
     * 开始下载时，修改按钮状态
     */
    private fun updateDownloadBtnStatus() {
        val binding = binding ?: return
        binding.tvContinueGame.visibility = View.GONE
        binding.tvDownloadGame.visibility = View.GONE
        binding.flDownloadProgress.visibility = View.VISIBLE
    }

    /**
     * 下载时，更新真实下载进度
     */
    private fun updateRealDownloadProgress(newProgress: Float) {
        // 处理进度条的上涨逻辑
        val binding = binding ?: return
        var oldProgress = binding.pbDownload.progress

        // True whenever the fake ramp is still running, whether or not this call took over the
        // bar.
        var runAnimtionFail = false
        to30Animator?.let {
            runAnimtionFail = true
            // Real values below 30 are dropped while the ramp runs, e.g. real 12% leaves the ramp
            // in control; real 35% cancels it and shows 35.
            if (newProgress >= PROGRESS_DOWNLOAD_INITIAL) {
                it.cancel()
                binding.pbDownload.progress = newProgress
            }
        }

        if (!runAnimtionFail) {
            // When the real value is behind what is shown, the bar creeps instead of going back,
            // e.g. shown 40 and real 35 gives 41, shown 85 gives 85.05, and from 98 it stays put.
            if (newProgress < oldProgress) {
                // 进度缓慢上升
                oldProgress += if (oldProgress >= 98f) {
                    0f
                } else if (oldProgress >= 80f) {
                    0.05f
                } else {
                    1f
                }
                // Caps the creep at 100 so the bar never passes full.
                oldProgress = if (oldProgress > 100f) 100f else oldProgress
                binding.pbDownload.progress = oldProgress
            } else {
                // 进度正常上升
                binding.pbDownload.progress = newProgress
            }
        }
        // 按显示进度打点
        recordDisplayDownloadProgress()
    }

    /**
     * Skipped while a download runs, so returning from the installer during a download does not
     * hide the progress frame.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (currentDownloadTask == null) {
            resetBtnStatus()
        }
    }


    override fun onDismiss() {
        super.onDismiss()
        // Stops the download and the fake ramp once the dialog is gone, so the view no longer
        // receives progress updates.
        cancelDownload()
        to30Animator?.cancel()
    }


}
