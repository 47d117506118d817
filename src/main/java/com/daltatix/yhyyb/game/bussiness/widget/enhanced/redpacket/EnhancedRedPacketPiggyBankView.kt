/*
 * Shows a draggable piggy-bank widget whose red-packet total is kept in GameStorage under the
 * current game's id, and animates that total as tasks progress. initial sets the storage key and
 * the tips. autoAddMoney works out a step-dependent increment, stores it at once, then plays a
 * fly-then-label sequence. updateTaskRewardOnFinishTask plays a fly-then-break sequence and resets
 * the stored total to 1. The current sequence is kept in runningUpgradeAnimatorSet, so FlagHolder
 * events received between show and hide can hold, pause or resume it, and touches go to an
 * edge-snap drag helper whose bounds follow the piggy animation view.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.EdgeSnapTouchHandler
import com.biz.base.model.FlagHolder
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.Progress
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initial must run before the other calls so that storage reads and writes use the game's key. The
 * callbacks passed to autoAddMoney and updateTaskRewardOnFinishTask are invoked from their
 * animation set's end listener, or at once when nothing is added.
 */
class EnhancedRedPacketPiggyBankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 为true表示当前不应播放动画
     */
    private var isGameLifecycleAndAdShowShowing: Boolean = false
    /**
     * Storage key for the red-packet total, taken from GameInfo.rawName in initial. It is read by
     * getCurrentRedPacket and written by setCurrentRedPacket.
     */
    private var gameAppId: String = ""


    /**
     * Only autoAddMoney reads this, passing it to the fly animation's sound listener. breakPiggy
     * always plays the sound.
     */
    var autoAddMoneyPlaySound = true

    /**
     * The auto-add or break-piggy sequence in progress. animationStart and animationStop act on
     * it, and each sequence's end listener clears it to null.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * Drag helper with empty click, drag-end and applyLayout hooks, so only drag movement changes
     * this view's position. locate also uses its screen size.
     */
    private val dragViewHelper = object : EdgeSnapTouchHandler(
        context,
        mutableListOf(StringDecoder.decode("")),
        false
    ) {
        override fun onClick() {
        }

        // Hands the current size and layout params to the helper and applies the result only when
        // it is non-null, so the view follows the drag.
        override fun onDragMove() {
            val width = this@EnhancedRedPacketPiggyBankView.width
            val height = this@EnhancedRedPacketPiggyBankView.height
            updateLayoutParams(
                width, height, this@EnhancedRedPacketPiggyBankView.layoutParams
            )?.let {
                this@EnhancedRedPacketPiggyBankView.layoutParams = it
            }
        }

        override fun onDragEnd() {

        }

        override fun applyLayout(params: FrameLayout.LayoutParams) {

        }
    }

    private val binding = WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding.bind(
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_piggy_bank, this)
    )

    /**
     * Builds the "+N" label animation. The label slides up, a second animator holds it for 300 ms,
     * the first listener shows the new total at start, and the second hides the label at end.
     */
    private fun createAutoAddMoneyTextAnim(addMoney: Int): Animator {
        val fontMetrics = binding.tvAddMoney.paint.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top

        // The line height from the font metrics is taken off the container height, e.g. a 60 px
        // container and 24 px text give a 36 px rise.
        val offset = (binding.flAddMoney.height - textHeight) * 1F
        val transYAnim = ObjectAnimator.ofFloat(binding.tvAddMoney, StringDecoder.decode(""), 0F, -offset)
        transYAnim.duration = 300

        // Animates nothing and only adds 300 ms after the slide before the end listener clears the
        // label.
        val delayAnim = ValueAnimator.ofFloat(0F, 0F)
        delayAnim.duration = 300
        return AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playSequentially(transYAnim, delayAnim)
            play(transYAnim)
            // At start the stored total has already been raised by autoAddMoney, so tvRedPacket
            // shows the new value together with the +N.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvAddMoney.text = "+${addMoney}"
                    binding.tvAddMoney.visibility = View.VISIBLE
                    binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Text, visibility and translation are all reset so the next run starts from the
                // same state.
                override fun onAnimationEnd(animation: Animator) {
                    binding.tvAddMoney.text = ""
                    binding.tvAddMoney.visibility = View.INVISIBLE
                    binding.tvAddMoney.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    /**
     * Plays the piggy animation once over its own duration. The total text is blank while it runs
     * and is refilled from storage at the end.
     */
    private fun createBreakPiggyAnim(): Animator {
        return ValueAnimator.ofFloat(0F, 1F).apply {
            duration = binding.laPiggy.duration
            addUpdateListener {
                // A non-Float animated value falls back to frame 0.
                binding.laPiggy.progress = it.animatedValue as? Float ?: 0F
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tvRedPacket.text = ""
                }

                // Returns to frame 0 so the piggy is shown whole. The refill reads storage, which
                // updateTaskRewardOnFinishTask sets to 1 right after starting the set.
                override fun onAnimationEnd(animation: Animator) {
                    binding.laPiggy.progress = 0F
                    binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Plays the flying red-packet animation once and resets it to frame 0 at the end. playSound
     * only decides whether the sound listener plays at start.
     */
    private fun createRedPacketFlyAnim(playSound: Boolean = true): Animator {
        return ValueAnimator.ofFloat(0F, 1F).apply {
            duration = binding.laRedPacketFly.duration
            addUpdateListener {
                binding.laRedPacketFly.progress = it.animatedValue as? Float ?: 0F
            }
            addListener(RedPacketFlySoundListener(playSound, this@EnhancedRedPacketPiggyBankView))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.laRedPacketFly.progress = 0F
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Called from initial after gameAppId is set, so the total shown belongs to that game.
     */
    private fun reset() {
        binding.laPiggy.progress = 0F
        binding.laRedPacketFly.progress = 0F
        binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
        binding.tvBottomTips.text = ""
    }

    /**
     * Step 1 builds the tips from checkpoint, level, coins and bonus, and step 2 shows the task
     * name. Any other step, or a missing task, gives an empty string.
     */
    private fun getBottomTips(progress: Progress): String {
        val task = progress.task ?: return ""
        var tips = ""
        when (progress.step) {
            1 -> {
                val coins = progress.coins
                val level = progress.level
                val checkpoint = task.checkpoint
                val bonus = progress.bonus
                // The level just below the checkpoint gets fixed text with no number appended.
                tips = when (level == checkpoint - 1) {
                    true -> StringDecoder.decode("")
                    else -> {
                        when (level == coins) {
                            true -> {
                                // On the phase's first level (level equals coins) only bonus is
                                // subtracted, e.g. checkpoint 10 and bonus 2 append 8.
                                StringDecoder.decode("") + (checkpoint - bonus)
                            }

                            else -> {
                                // Otherwise level is subtracted too, e.g. checkpoint 10, level 4
                                // and bonus 1 append 5.
                                StringDecoder.decode("") + (checkpoint - level - bonus)
                            }
                        }
                    }
                }
            }

            2 -> {
                tips = task.taskName
            }
        }
        return tips
    }

    /**
     * Reads the stored total under gameAppId. Callers convert it to Int for display, which drops
     * the fraction.
     */
    private fun getCurrentRedPacket(): Float {
        return GameStorage.loadFloat(gameAppId)
    }

    private fun setCurrentRedPacket(money: Float) {
        GameStorage.saveFloat(money, gameAppId)
    }

    /**
     * Resumes a paused set, or starts one that was created while animation was blocked. A running
     * or absent set is left alone.
     */
    private fun animationStart() {
        runningUpgradeAnimatorSet?.let {
            if (it.isPaused) {
                it.resume()
            } else if (!it.isStarted) {
                it.start()
            }
        }
    }

    /**
     * Pauses only a started set. A set that was never started stays unstarted until
     * animationStart.
     */
    private fun animationStop() {
        runningUpgradeAnimatorSet?.let {
            if (it.isStarted) {
                it.pause()
            }
        }
    }

    /**
     * Returns the unrounded increment. It returns 0 when there is no task, the step is neither 1
     * nor 2, the target is already reached, or the stored total is negative.
     */
    private fun calculateAutoAddMoney(progress: Progress): Float {
        val task = progress.task ?: return 0F

        //当所有红包奖励不足200时，按照200红包奖励食使用
        val taskGoldCoins = 200F.takeIf { task.taskReward < it } ?: task.taskReward.toFloat()

        var addMoney = 0F
        when (progress.step) {
            1 -> {
                val totalMoney = taskGoldCoins
                // Step 1 splits the reward evenly over the phases from coins to checkpoint, and
                // the current level's target is the sum of the phases up to it. For example,
                // reward 300, checkpoint 10, coins 0 and level 2 give 30 per phase and a target of
                // 90.
                val phases = task.checkpoint - progress.coins
                val phaseAverageMoney =
                    totalMoney / phases  //平均每阶段的红包金币
                val currentPhaseMoney = phaseAverageMoney * (progress.level - progress.coins + 1)
                val currentTotalMoney = getCurrentRedPacket()//当前总金币数

                if (currentTotalMoney >= currentPhaseMoney) {
                    return 0F
                }
                // With 45 stored against a target of 90, the ratio is 0.5.
                val radio: Float = currentTotalMoney / currentPhaseMoney
                // 比例低于0.7时在[base-1, base+2)内随机取值，结果至少为1
                addMoney = when {
                    radio >= 0F && radio < 0.3F -> {
                        val base = radio / 20F
                        val min = base - 1
                        val max = base + 1
                        // Both low bands draw from [min, min+3). For ratio 0.5, base is 0.025, so
                        // the draw is about [-0.975, 2.025), and any value under 1 becomes 1.
                        val increase = (min + Math.random() * (max - min + 1)).toFloat()
                        if (increase < 1F) 1F else increase
                    }

                    radio >= 0.3F && radio < 0.7F -> {
                        val base = radio / 20F
                        val min = base - 1
                        val max = base + 1
                        val increase = (min + Math.random() * (max - min + 1)).toFloat()
                        if (increase < 1F) 1F else increase
                    }

                    // From 70% of the target upward, the increment is a fixed 1.
                    radio >= 0.7F -> 1F
                    else -> return 0F
                }
            }

            // Step 2 compares against the whole reward instead of a phase share, using the same
            // ratio bands.
            2 -> {
                val targetMoney = taskGoldCoins * 1F
                val currentTotalMoney = getCurrentRedPacket()
                if (currentTotalMoney >= targetMoney) {
                    return 0F
                }
                val radio: Float = currentTotalMoney / targetMoney
                addMoney = when {
                    radio >= 0F && radio < 0.3F -> {
                        val base = radio / 20F
                        val min = base - 1
                        val max = base + 1
                        val increase = (min + Math.random() * (max - min + 1)).toFloat()
                        if (increase < 1F) 1F else increase
                    }

                    radio >= 0.3F && radio < 0.7F -> {
                        val base = radio / 20F
                        val min = base - 1
                        val max = base + 1
                        val increase = (min + Math.random() * (max - min + 1)).toFloat()
                        if (increase < 1F) 1F else increase
                    }

                    radio >= 0.7F -> 1F
                    else -> return 0F
                }
            }
        }

        return addMoney
    }

    /**
     * Registers for FlagHolder events, checking first so that repeated calls register only once.
     */
    fun show() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Stops FlagHolder delivery, so pausing and resuming no longer follow those events.
     */
    fun hide() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets the storage key before reset reads it, then fills in the bottom tips.
     */
    fun initial(gameInfo: GameInfo, progress: Progress) {
        gameAppId = gameInfo.rawName
        reset()
        val tips = getBottomTips(progress)
        binding.tvBottomTips.text = tips
    }

    /**
     * Runs later through post, and does nothing unless the params are FrameLayout.LayoutParams.
     */
    fun locate() {
        this@EnhancedRedPacketPiggyBankView.post {
            val layoutParams = (layoutParams as? FrameLayout.LayoutParams) ?: return@post
            layoutParams.leftMargin = dragViewHelper.screenWidth -
                    context.resources.getDimensionPixelSize(R.dimen.wan_dp_91)
            // The top margin is a fixed fraction of screen height, e.g. 1000 px gives 458.
            layoutParams.topMargin = (dragViewHelper.screenHeight * 0.45897436F).toInt()
            this@EnhancedRedPacketPiggyBankView.layoutParams = layoutParams
        }
    }

    fun updateTaskReward(progress: Progress) {
        val tips = getBottomTips(progress)
        binding.tvBottomTips.text = tips
    }

    /**
     * 通过动画变更
     */
    fun updateTaskRewardOnFinishTask(progress: Progress, taskCompleted: () -> Unit) {
        // Tips are refreshed first, then the break sequence is created and started, and only then
        // is the total reset to 1, which the piggy animation's end listener shows.
        updateTaskReward(progress)
        breakPiggy(progress, taskCompleted)
        setCurrentRedPacket(1F)
    }

    /**
     * Makes the same storage change without animation. The displayed total is not refreshed here.
     */
    fun updateTaskRewardOnFinishTaskNoAnim(progress: Progress) {
        updateTaskReward(progress)
        setCurrentRedPacket(1F)
    }

    /**
     * If nothing is to be added, the callback runs at once. Otherwise it runs when the
     * fly-then-label set ends.
     */
    fun autoAddMoney(progress: Progress, addFinished: () -> Unit) {
        val moneyAdd = calculateAutoAddMoney(progress)
        if (moneyAdd <= 0F) {
            addFinished.invoke()
            return
        }

        // Rounded up before storing so the stored and shown amounts agree, e.g. 1.4 becomes 2.
        val realAdd = ceil(moneyAdd).toFloat()
        // Stored before any animation starts, so the label's start listener reads the new total.
        setCurrentRedPacket(getCurrentRedPacket() + realAdd)
        val fly = createRedPacketFlyAnim(autoAddMoneyPlaySound)
        val addMoneyAnim = createAutoAddMoneyTextAnim(realAdd.toInt())
        val set = AnimatorSet()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                runningUpgradeAnimatorSet = null
                addFinished.invoke()

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        set.playSequentially(fly, addMoneyAnim)
        // While animation is blocked, the set is kept unstarted. A later FlagHolder event with
        // value true starts it through animationStart.
        if (!isGameLifecycleAndAdShowShowing) {
            set.start()
        }
        runningUpgradeAnimatorSet = set
    }

    private fun breakPiggy(progress: Progress, taskCompleted: () -> Unit) {
        val fly = createRedPacketFlyAnim()
        val breakPiggy = createBreakPiggyAnim()
        val breakPiggyAnim = AnimatorSet()
        breakPiggyAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                runningUpgradeAnimatorSet = null
                taskCompleted.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // The fly animation plays first, then the piggy animation, and taskCompleted runs after
        // both.
        breakPiggyAnim.playSequentially(fly, breakPiggy)
        if (!isGameLifecycleAndAdShowShowing) {
            breakPiggyAnim.start()
        }
        runningUpgradeAnimatorSet = breakPiggyAnim
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(flagHolder: FlagHolder) {
        // Kept so that sets created while blocked are not started at once.
        isGameLifecycleAndAdShowShowing = !flagHolder.value
        // 事件值为true时继续播放动画，否则暂停
        when (flagHolder.value) {
            true -> animationStart()
            else -> animationStop()
        }
    }

    /**
     * Every non-null event goes to the drag helper and its result is returned. super handles only
     * a null event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        return dragViewHelper.handleTouch(ev)
    }

    /**
     * Runs after super so laPiggy's position is current, and the helper's bounds then match that
     * child's frame in this view's coordinates.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        dragViewHelper.bounds.set(
            binding.laPiggy.left,
            binding.laPiggy.top,
            binding.laPiggy.right,
            binding.laPiggy.bottom
        )
    }
}
