/*
 * Runs a draggable floating red-packet widget that shows a balance, a progress bar and two lines
 * of bottom tips built from a TaskProgress, and animates their changes. update() picks one of
 * three paths: a finished state, an immediate refresh, or an animated sequence (an optional
 * "+reward" popup, then a progress and tip refresh). That sequence is kept in
 * runningUpgradeAnimatorSet so host lifecycle callbacks and EventBus VisibilityState events can
 * pause, resume or start it later. EventBus delivery runs only between show() and hide() or the
 * host's destroy. Dragging, locate() and the width animation only take effect while the parent
 * gives FrameLayout.LayoutParams.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.SpanUtils
import com.biz.base.model.EventLogger
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskProgress
import com.biz.base.model.VisibilityState
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutRedpacketProcessProgressBinding
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.ceil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPacketProcessProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Called from dispatchTouchEvent on a tap; because that method never calls super, listeners
     * set through the usual View click path are not reached.
     */
    var onClick: OnClickListener? = null
    private val binding: WanGameBusinessLayoutRedpacketProcessProgressBinding
    /**
     * The sequence built by update() while it waits or runs; set back to null when it ends, and
     * animationStart/animationStop act only on this instance.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * xInView/yInView hold the finger offset inside the view at ACTION_DOWN, and
     * xInScreen/yInScreen hold the latest raw position, so top = yInScreen - yInView keeps the
     * grabbed point under the finger.
     */
    private var xInView = 0f
    private var yInView = 0f
    private var xInScreen = 0f
    private var yInScreen = 0f
    /**
     * Distance in pixels that a touch must exceed on either axis before it counts as a drag
     * instead of a tap.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Screen size is read once in init and used for clamping, right-edge alignment and the initial
     * position.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    /**
     * Raw position at ACTION_DOWN, never updated during moves, so drag and tap checks always
     * measure from the down point.
     */
    private var mLastX = 0
    private var mLastY = 0
    /**
     * Set during a move past the slop and cleared only at the next ACTION_UP.
     */
    private var isDrag = false

    /**
     * Both flags gate the first start() in update(); while either is true, a newly built sequence
     * stays unstarted until animationStart runs.
     */
    private var isActivityPause = false
    private var isInsertShowing = false


    init {
        // Inflating with this view as root attaches the children, which bind(this) then looks up,
        // so this order must hold.
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_redpacket_process_progress, this)
        binding = WanGameBusinessLayoutRedpacketProcessProgressBinding.bind(this)

        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
        // Lifecycle pause/resume and automatic unregistering only happen when the context itself
        // is a FragmentActivity.
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    EventBus.getDefault().unregister(this@RedPacketProcessProgressView)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(owner: LifecycleOwner) {
                    isActivityPause = false
                    // On resume, continues a paused sequence or starts one that update() built
                    // while paused.
                    animationStart()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause(owner: LifecycleOwner) {
                    isActivityPause = true
                    animationStop()
                }
            })
        }
    }

    /**
     * Keeps the right edge on the screen's right edge while the width changes; for example, screen
     * 1080 and width 200 give leftMargin 880.
     */
    private fun animChange2Width(width: Int) {
        val layoutParams = layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.width = width
            val right = mScreenWidth - width
            layoutParams.leftMargin = right
            this@RedPacketProcessProgressView.layoutParams = layoutParams
        }
    }

    /**
     * Handles a paused set with resume() and a never-started set with start(); a running set or
     * null does nothing.
     */
    private fun animationStart() {
        runningUpgradeAnimatorSet?.let {
            when {
                it.isPaused -> {
                    EventLogger.trackEvent(StringDecoder.decrypt(""))
                    it.resume()
                }
                !it.isStarted -> {
                    EventLogger.trackEvent(StringDecoder.decrypt(""))
                    it.start()
                }
            }
        }
    }

    /**
     * Pauses only a started set, so a built but unstarted sequence stays waiting for
     * animationStart.
     */
    private fun animationStop() {
        runningUpgradeAnimatorSet?.let {
            if (it.isStarted) {
                EventLogger.trackEvent(StringDecoder.decrypt(""))
                it.pause()
            }
        }
    }

    /**
     * Returns null when no reward is to be added, so update() plays only the refresh. The 0→1 int
     * animator serves as a 2000 ms timer that shows "+amount" at start, e.g. "+0.5" for
     * rewardAmount 0.5.
     */
    private fun getAddRewardAnim(updateParams: RedPacketUpdateParams): ValueAnimator? {
        if (!updateParams.shouldAddReward) return null
        val startAddRewardAnim = ValueAnimator.ofInt(0, 1)
        startAddRewardAnim.duration = 2000
        startAddRewardAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.tvUpgradeAddReward.visibility = View.VISIBLE
                binding.tvUpgradeAddReward.text = "+${updateParams.rewardAmount}"
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // A second listener hides the label at the end; both listeners run on the same animator.
        startAddRewardAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                binding.tvUpgradeAddReward.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        return startAddRewardAnim
    }

    /**
     * Builds the two tip lines. For gameType 1 the first line holds a remaining count whose form
     * is picked by how maxCheckpoint compares to nextCheckpoint - 1 and lastCheckpoint. For types
     * 2 and 3 the first line holds the next task name. Any other type returns two empty strings.
     */
    private fun getBottomTips(
        taskProgress: TaskProgress,
        updateParams: RedPacketUpdateParams
    ): Pair<String, String> {
        val nextTaskRewardStr = taskProgress.nextTaskRewardStr
        var bottomTips1 = ""
        var bottomTips2 = ""

        when (taskProgress.gameType) {
            1 -> {
                when {
                    updateParams.forceStartText -> {
                        // With nextCheckpoint 10 and taskPlanOffset 2, the number shown is 8.
                        bottomTips1 =
                            "${StringDecoder.decrypt("")}${taskProgress.nextCheckpoint - taskProgress.taskPlanOffset}"
                        bottomTips2 =
                            "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
                    }
                    else -> {
                        val lastCheckpoint = taskProgress.lastCheckpoint
                        val maxCheckpoint = taskProgress.maxCheckpoint
                        val nextCheckpoint = taskProgress.nextCheckpoint
                        when (maxCheckpoint) {
                            // Branches are tested in order, so if nextCheckpoint - 1 also equals
                            // lastCheckpoint, this branch wins and the first line carries no
                            // number.
                            nextCheckpoint - 1 -> {
                                bottomTips1 = StringDecoder.decrypt("")
                                bottomTips2 = "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
                            }
                            lastCheckpoint -> {
                                bottomTips1 =
                                    "${StringDecoder.decrypt("")}${nextCheckpoint - taskProgress.taskPlanOffset}"
                                bottomTips2 = "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
                            }
                            else -> {
                                // Example: last 0, max 3, next 10, offset 0 matches neither branch
                                // above, giving 10 - 3 - 0 = 7.
                                bottomTips1 =
                                    "${StringDecoder.decrypt("")}${nextCheckpoint - maxCheckpoint - taskProgress.taskPlanOffset}"
                                bottomTips2 = "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
                            }
                        }
                    }
                }
            }
            2 -> {
                bottomTips1 = taskProgress.nextTaskName
                bottomTips2 = "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
            }
            3 -> {
                bottomTips1 = taskProgress.nextTaskName
                bottomTips2 = "${nextTaskRewardStr}${StringDecoder.decrypt("")}"
            }
        }
        return Pair(bottomTips1, bottomTips2)
    }

    /**
     * Percent of the way from LastCheckpoint to nextCheckPoint, with the offset taken from both.
     * Last 0, check 3, next 10 and offset 0 give 3 / 10 * 100 = 30. If check - last - offset is
     * negative, the result is 0.
     */
    private fun getToProgress(LastCheckpoint: Int, checkPoint: Int, nextCheckPoint: Int, taskPlanOffset: Int): Float {
        var toProgress = 0f
        var point = checkPoint - LastCheckpoint - taskPlanOffset
        if (point >= 0) {
            point = nextCheckPoint - LastCheckpoint - taskPlanOffset
            toProgress = ((checkPoint - LastCheckpoint - taskPlanOffset).toFloat() / point * 100)
        }
        return toProgress
    }

    /**
     * The result scales the tips out while the bar animates, then scales them back in with the new
     * text; only gameType 1 computes real progress, while other types animate the bar value from 0
     * to 0.
     */
    private fun getBottomTipsAndProgressRefreshAnim(
        taskProgress: TaskProgress,
        updateParams: RedPacketUpdateParams
    ): AnimatorSet {
        val (bottomTips1, bottomTips2) = getBottomTips(taskProgress, updateParams)
        var fromProgress = 0f
        var toProgress = 0f
        when (taskProgress.gameType) {
            1 -> {
                val lastCheckpoint = taskProgress.lastCheckpoint
                val maxCheckpoint = taskProgress.maxCheckpoint
                val nextCheckpoint = taskProgress.nextCheckpoint
                // Starts from the bar's current value so the animation continues from what is
                // displayed.
                fromProgress = binding.pbLevel.progress.toFloat()
                toProgress = getToProgress(lastCheckpoint, maxCheckpoint, nextCheckpoint, taskProgress.taskPlanOffset)
            }
        }
        //根据底部信息切换而刷新对应的进度
        val startBottomTipsAndProgressRefreshAnim = ValueAnimator.ofFloat(fromProgress, toProgress)
        startBottomTipsAndProgressRefreshAnim.duration = 800
        startBottomTipsAndProgressRefreshAnim.addUpdateListener {
            it ?: return@addUpdateListener
            binding.pbLevel.progress = (it.animatedValue as? Float) ?: 0f
        }

        //动画淡入淡出切换底部提示信息
        val startBottomTipsFadeOutAnim: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        startBottomTipsFadeOutAnim.duration = 200
        // These animators change scale, not alpha, so the tips shrink to nothing and grow back.
        startBottomTipsFadeOutAnim.addUpdateListener {
            val currentValue = (it.animatedValue as? Float) ?: 1f
            binding.llBottomTips.scaleX = currentValue
            binding.llBottomTips.scaleY = currentValue
        }


        val startBottomTipsFadeInAnim: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        startBottomTipsFadeInAnim.duration = 200
        startBottomTipsFadeInAnim.addUpdateListener {
            val currentValue = (it.animatedValue as? Float) ?: 0f
            binding.llBottomTips.scaleX = currentValue
            binding.llBottomTips.scaleY = currentValue
        }

        // Text is swapped at fade-in start, when scale is 0, so the change is not visible.
        startBottomTipsFadeInAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.tvBottomTips.text = bottomTips1
                binding.tvBottomTips2.text = bottomTips2
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // Fade-out (200 ms) and refresh (800 ms) start together, and fade-in runs from 200 to 400
        // ms, so the whole set lasts 800 ms with the bar still moving after the tips reappear.
        return AnimatorSet().apply {
            //淡出和进度刷新共存
            this.play(startBottomTipsFadeOutAnim).with(startBottomTipsAndProgressRefreshAnim)
            //淡出和淡入前后进行
            this.play(startBottomTipsFadeOutAnim).before(startBottomTipsFadeInAnim)
        }
    }

    /**
     * Widens the view from the avatar width to fit the tip text, holds it, then shrinks it back.
     * For example, v1 120 plus end margin 0 gives 120; text 300 plus margins 8, 8 and 10 gives
     * 446. This set is not stored in runningUpgradeAnimatorSet, so lifecycle and visibility events
     * do not pause it.
     */
    private fun getSwipeLeftAnim(taskProgress: TaskProgress): AnimatorSet {
        val tip1Text =
            "${taskProgress.nextTaskName}${taskProgress.nextTaskRewardStr}${StringDecoder.decrypt("")}"
        // Rounds the fractional text width up so the integer width is never smaller than the
        // measured text.
        val tip1Width = ceil(binding.tvTips1.paint.measureText(tip1Text)).toInt()
        // Reads the laid-out width of v1 when the set is built; before layout this width is 0.
        val v1Width = binding.v1.width + ((binding.v1.layoutParams as? MarginLayoutParams)?.let {
            MarginLayoutParamsCompat.getMarginEnd(it)
        } ?: 0)
        val toWidth = v1Width  //头像

        val fromWidth = toWidth + tip1Width +
                ((binding.tvTips1.layoutParams as? MarginLayoutParams)?.let {
                    MarginLayoutParamsCompat.getMarginStart(it)
                } ?: 0) + ((binding.tvTips1.layoutParams as? MarginLayoutParams)?.let {
            MarginLayoutParamsCompat.getMarginEnd(it)
        } ?: 0) + ((binding.clMorph.layoutParams as? MarginLayoutParams)?.let {  //文字
            MarginLayoutParamsCompat.getMarginStart(it)
        } ?: 0) //矩形

        //文字和矩形往左平移的动画
        val startTranslateLeftAnimator = ValueAnimator.ofInt(toWidth, fromWidth)
        startTranslateLeftAnimator.duration = 200


        startTranslateLeftAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            // The flag lives in this listener, so the span is built once per expansion.
            private var isSetSpan = false

            override fun onAnimationUpdate(animation: ValueAnimator) {
                animation ?: return

                val currentValue = (animation.animatedValue as? Int) ?: 0
                animChange2Width(currentValue)

                // The span text is written only once the width has grown past vRedPacket's width.
                if (currentValue > binding.vRedPacket.width && !isSetSpan) {
                    SpanUtils.with(binding.tvTips1)
                        .append("${taskProgress.nextTaskName}${StringDecoder.decrypt("")}")
                        .setForegroundColor(Color.WHITE)
                        .append(taskProgress.nextTaskRewardStr)
                        .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
                        .append(StringDecoder.decrypt("")).create()
                    isSetSpan = true
                }
            }
        })

        startTranslateLeftAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Made visible at once, but it gets text only when the span is set during the
                // expansion.
                binding.tvTips1.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })


        val endTranslateRightAnim = ValueAnimator.ofInt(fromWidth, toWidth)
        endTranslateRightAnim.duration = 200
        endTranslateRightAnim.addUpdateListener {
            val currentValue = (it.animatedValue as? Int) ?: 0
            animChange2Width(currentValue)
        }

        endTranslateRightAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Hidden and cleared as the collapse begins, so the next call shows the text again
                // from empty.
                binding.tvTips1.visibility = View.GONE
                binding.tvTips1.text = ""
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        return AnimatorSet().apply {
            this.playSequentially(
                startTranslateLeftAnimator,
                ValueAnimator.ofFloat(0f, 0f).apply {
                    duration = 4000
                },
                endTranslateRightAnim
            )
        }

    }

    /**
     * Posted so it runs after the view is attached and has parent layout params. It sets the left
     * margin to screen width minus the dimension, and the top to 48% of screen height (e.g. 960
     * for height 2000).
     */
    fun locate() {
        post {
            val layoutParams = layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                val right =
                    mScreenWidth - context.resources.getDimensionPixelSize(R.dimen.wan_dp_62)
                layoutParams.leftMargin = right
                layoutParams.topMargin = (mScreenHeight * 0.48f).toInt()
                this@RedPacketProcessProgressView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Only the vertical position follows the finger. top is clamped to 0..screenHeight - height;
     * for example, raw y 50 with yInView 100 gives -50, clamped to 0.
     */
    private fun updateFloatPosition() {
        var top = (yInScreen - yInView).toInt()
        if (top < 0) top = 0
        if (top > mScreenHeight - height) top = mScreenHeight - height
        val layoutParams = layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.topMargin = top
            this.layoutParams = layoutParams
        }
    }

    /**
     * A balance of 0 or less shows nextTaskRewardStr instead. Otherwise the value is truncated to
     * one decimal, so 3.79 shows "3.7"; building from the string avoids the binary expansion
     * BigDecimal(Double) would keep.
     */
    private fun updateRedBagBalance(taskProgress: TaskProgress, balance: Double) {
        binding.tvMoney.text = if (balance <= 0) {
            taskProgress.nextTaskRewardStr
        } else {
            BigDecimal(balance.toString()).setScale(1, RoundingMode.DOWN).toString()
        }
    }

    /**
     * Returning true without calling super consumes every event, so children never receive touches
     * and all clicks come through onClick.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                yInView = event.y
                xInView = event.x
                xInScreen = event.rawX
                yInScreen = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.rawX - mLastX
                val dy = event.rawY - mLastY
                // With a slop of 24, a net movement of (10, 5) counts as a click.
                val isClick = abs(dx) < touchSlop && abs(dy) < touchSlop
                EventLogger.info("${StringDecoder.decrypt("")}${isClick}${StringDecoder.decrypt("")}${isDrag}")
                // A drag outranks a click, so a touch that moved past the slop and came back near
                // its start still does not fire onClick.
                when {
                    isDrag -> {
                        isDrag = false
                    }
                    isClick -> {
                        onClick?.onClick(this)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.rawX.toInt() - mLastX
                val offsetY = event.rawY.toInt() - mLastY
                // The position updates on every move, even within the slop, and once isDrag is set
                // it stays set until ACTION_UP.
                if (abs(offsetX) > touchSlop || abs(offsetY) > touchSlop) {
                    isDrag = true
                }
                xInScreen = event.rawX
                yInScreen = event.rawY
                updateFloatPosition()
            }
        }
        return true
    }

    fun hide() {
        // Only stops event delivery; the view's visibility is not changed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hides the bar for gameType 2 and 3, which get no progress value in update(), and shows the
     * starting balance.
     */
    fun initial(taskProgress: TaskProgress, balance: Double) {
        when (taskProgress.gameType) {
            2, 3 ->
                binding.pbLevel.visibility = View.GONE
            else -> binding.pbLevel.visibility = View.VISIBLE
        }
        updateRedBagBalance(taskProgress, balance)
    }

    /**
     * While an insert is showing, the stored sequence is paused, and isInsertShowing keeps
     * update() from starting a new one; when the insert hides, the sequence is resumed or started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(visibilityState: VisibilityState) {
        isInsertShowing = visibilityState.isShow
        if (visibilityState.isShow) {
            animationStop()
        } else {
            animationStart()
        }
    }

    fun show() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun showSwipeLeftTips(taskProgress: TaskProgress) {
        val swipeLeftAnim = getSwipeLeftAnim(taskProgress)
        swipeLeftAnim.start()
    }

    /**
     * Always refreshes the balance first, then takes the first match of: all tasks finished,
     * animated refresh, or immediate refresh. The callback runs right away in the first and last
     * cases, and when the sequence ends in the animated case.
     */
    fun update(
        taskProgress: TaskProgress,
        siblingsTaskProgress: TaskProgress?,
        updateParams: RedPacketUpdateParams,
        callback: () -> Unit = {}
    ) {
        updateRedBagBalance(taskProgress, updateParams.realRedBagBalance)
        when {
            taskProgress.hasFinishedAllTask -> {
                binding.tvFinishedAllTaskTips.visibility = View.VISIBLE
                binding.llBottomTips.visibility = View.GONE
                callback.invoke()
            }
            updateParams.needAnim -> {
                val bottomTipsAndProgressRefreshAnim = getBottomTipsAndProgressRefreshAnim(taskProgress, updateParams)
                val addRewardAnim = getAddRewardAnim(updateParams)
                // Assigning here replaces any earlier stored set, so pause and resume from then on
                // act only on the new one.
                runningUpgradeAnimatorSet = AnimatorSet().apply {
                    if (addRewardAnim != null) {
                        playSequentially(addRewardAnim, bottomTipsAndProgressRefreshAnim)
                    } else {
                        playSequentially(bottomTipsAndProgressRefreshAnim)
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Cleared because an ended set reports isStarted false, and
                            // animationStart would otherwise replay it on the next resume or
                            // visibility event.
                            runningUpgradeAnimatorSet = null
                            callback.invoke()
                        }

                    })
                    // When blocked, the set stays built but unstarted, and animationStart later
                    // starts it through its !isStarted branch.
                    if (!isInsertShowing && !isActivityPause) {
                        start()
                    }
                }
            }
            else -> {
                // Applies the same end values the animated path reaches, with no scaling and no
                // reward popup.
                val (bottomTips1, bottomTips2) = getBottomTips(taskProgress, updateParams)
                val toProgress = when (taskProgress.gameType) {
                    1 -> getToProgress(
                        taskProgress.lastCheckpoint,
                        taskProgress.maxCheckpoint,
                        taskProgress.nextCheckpoint,
                        taskProgress.taskPlanOffset
                    )
                    else -> {
                        0f
                    }
                }
                binding.tvBottomTips.text = bottomTips1
                binding.tvBottomTips2.text = bottomTips2
                binding.pbLevel.progress = toProgress
                callback.invoke()
            }
        }

    }

    /**
     * Input to update(): realRedBagBalance must be given, and forceStartText picks the fixed-count
     * form of the gameType 1 tip in getBottomTips.
     */
    data class RedPacketUpdateParams constructor(
        /**是否需要动画播放*/
        val needAnim: Boolean = true,
        val forceStartText: Boolean = false,
        /**本次刷新时累加的奖励*/
        val shouldAddReward: Boolean = false,
        val rewardAmount: Double = 0.0,
        val realRedBagBalance: Double
    )
}
