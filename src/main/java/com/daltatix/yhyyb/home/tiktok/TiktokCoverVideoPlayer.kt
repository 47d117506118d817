/*
 * A player view that shows a cover image, like, share, game and tips actions, and a NiftySlider in
 * place of the base seek bar. bindItem attaches one GameLikeInfo and shows either a game panel or
 * a tips panel, depending on whether the item has a product; each TiktokCoverCallback method is
 * fired from a debounced click listener. The like button flips the item's liked flag and plays a
 * Lottie animation before it notifies the callback. The base player's state, progress and surface
 * hooks are overridden to keep the slider on a 0 to 100 scale in step with playback, recolour it
 * per state, and keep the thumbnail visible until the surface takes over. Touch handling is
 * reimplemented so a slider drag blocks parent scrolling, and the mTouchingProgressBar flag stops
 * playback ticks from fighting the drag.
 */
package com.daltatix.yhyyb.home.tiktok

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ClickUtils
import com.litao.slider.BaseSlider
import com.litao.slider.NiftySlider
import com.biz.base.model.Analytics
import com.biz.base.model.AccountManager
import com.biz.base.model.Logger
import com.biz.base.model.RenderSettings
import com.biz.base.model.GameLikeInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelOffset
import com.biz.base.model.load
import com.biz.base.model.showShortToast
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutTiktokCoverVideoOperateGameBinding
import com.litao.slider.effect.AnimationEffect
import kotlin.math.abs

/**
 * 抖音风格封面视频播放器
 * 支持点赞功能的自定义播放器
 */
class TiktokCoverVideoPlayer : StandardGSYVideoPlayer {

    /**
     * 当前数据项
     */
    private var currentItem: GameLikeInfo? = null

    /**
     * 播放暂停图标
     */
    private var playImage: ImageView? = null

    /**
     * 自定义滑动条
     */
    private var seekBar: NiftySlider? = null

    /**
     * 抖音回调接口
     */
    interface TiktokCoverCallback {
        /**
         * 点赞点击回调
         * @param item 当前数据项
         * @param position 数据项位置
         */
        fun onLikeClick(item: GameLikeInfo, position: Int)

        /**
         * 分享点击回调
         * @param item 当前数据项
         * @param position 数据项位置
         */
        fun onShareClick(item: GameLikeInfo, position: Int)

        /**
         * 游戏按钮点击
         * @param item 当前数据项
         * @param position 数据项位置
         */
        fun onGamePlayClick(item: GameLikeInfo, position: Int)

        /**
         * 提示按钮点击
         * @param item 当前数据项
         * @param position 数据项位置
         */
        fun onTipsClick(item: GameLikeInfo, position: Int)
    }

    /**
     * 抖音回调
     */
    var callback: TiktokCoverCallback? = null

    /**
     * 点赞动画 View
     */
    private var likeAnimationView: LottieAnimationView? = null

    /**
     * 点赞数量文本
     */
    private var likeCountView: TextView? = null

    /**
     * Every constructor only delegates; view lookups and slider setup live in the init override
     * instead.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 绑定数据项
     */
    fun bindItem(item: GameLikeInfo, position: Int) {
        // Stored so playLikeAnimation toggles the same instance that the like listener later hands
        // to onLikeClick.
        currentItem = item

        // 绑定封面图
        findViewById<ImageView>(R.id.thumbImage)?.let { imageView ->
            imageView.load(item.showCoverUrl)
        }

        // 绑定游戏信息
        findViewById<ConstraintLayout>(R.id.clGame)?.let { clGame ->
            if (item.product != null) {
                // With a product the game panel is shown and the tips panel hidden further down;
                // without one it is the reverse.
                clGame.visibility = View.VISIBLE

                clGame.findViewById<TextView>(R.id.tvGamePlay)?.let { tvGamePlay ->
                    ClickUtils.applySingleDebouncing(tvGamePlay) {
                        // The listener captures this call's item and position, so it reports
                        // whatever was bound last.
                        callback?.onGamePlayClick(item, position)
                    }
                }

                // 绑定游戏相关信息
                bindGameInfo(item)

            } else {
                clGame.visibility = View.GONE

                // Cleared so a listener from an earlier bind of an item with a product does not
                // fire for an item that has none.
                clGame.findViewById<TextView>(R.id.tvGamePlay)?.let { tvGamePlay ->
                    tvGamePlay.setOnClickListener(null)
                }
            }
        }

        // 绑定提示区域
        findViewById<ConstraintLayout>(R.id.clTips)?.let { clTips ->
            if (item.product != null) {
                clTips.visibility = View.GONE

                // Same reason as in the game panel: no stale tips listener stays on a hidden
                // panel.
                clTips.findViewById<TextView>(R.id.tvGameTips)?.let { tvGamePlay ->
                    tvGamePlay.setOnClickListener(null)
                }

            } else {
                clTips.visibility = View.VISIBLE

                clTips.findViewById<TextView>(R.id.tvGameTips)?.let { tvGameTips ->
                    ClickUtils.applySingleDebouncing(tvGameTips) {
                        callback?.onTipsClick(item, position)
                    }
                }
            }
        }

        // 绑定点赞相关信息
        bindLikeView(item, position)

        // 绑定分享相关信息
        bindShareView(item, position)
    }

    /**
     * 绑定游戏信息
     */
    private fun bindGameInfo(item: GameLikeInfo) {

        // Returns without touching any view when the item has no product.
        val productBean = item.product ?: return

        findViewById<ConstraintLayout>(R.id.clGame)?.let { clGame ->

            LayoutTiktokCoverVideoOperateGameBinding.bind(clGame).apply {

                ivGameIcon.load(productBean.displayIconUrl, placeDrawableResId = R.drawable.bg_f4f4f4_c14)

                tvGameName.text = productBean.productName

                tvGameSubTitle.text = productBean.simpleDesc

                // VIP users see neither the red packet icon nor its text; other users see the
                // product's displayIncome followed by a decoded suffix.
                if (AccountManager.getInstance().isUserVip) {
                    ivRedPacket.visibility = View.GONE

                    tvGameRedPacket.visibility = View.GONE

                } else {
                    ivRedPacket.visibility = View.VISIBLE

                    tvGameRedPacket.visibility = View.VISIBLE

                    tvGameRedPacket.text =
                        "${productBean.displayIncome}" + StringDecoder.decode("")
                }
            }
        }
    }

    /**
     * 绑定点赞相关信息
     */
    private fun bindLikeView(item: GameLikeInfo, position: Int) {
        likeAnimationView?.let { tvLike ->
            bindLikeState(item)

            // Order matters: playLikeAnimation toggles the item first, so onLikeClick receives it
            // already in its new liked state, with the count text already updated.
            ClickUtils.applySingleDebouncing(tvLike) {

                playLikeAnimation()

                callback?.onLikeClick(item, position)
            }
        }
    }

    /**
     * 绑定点赞状态
     */
    private fun bindLikeState(item: GameLikeInfo) {
        val isLiked = item.isLiked
        val formatLikeCount = item.formatLikeCount()

        // The asset is chosen from the current liked flag only; nothing plays here.
        likeAnimationView?.setAnimation(
            if (isLiked) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("")
            }
        )
        // Jumping to the last frame shows the resting look for the bound state instead of
        // animating on every bind.
        likeAnimationView?.progress = 1f

        likeCountView?.text = formatLikeCount.toString()

    }

    /**
     * 播放点赞动画
     */
    private fun playLikeAnimation() {

        // With no bound item there is nothing to toggle, and the click only reaches the callback.
        val currentItem1 = currentItem ?: return

        // Read before toggling, so the branch picks its asset from the old state while the count
        // text uses the new one. Example: an unliked item takes the else branch, and its count is
        // formatted after it becomes liked.
        val isLiked = currentItem1.isLiked

        currentItem?.toggleLiked()

        if (isLiked) {
            likeAnimationView?.setAnimation(StringDecoder.decode(""))

        } else {
            likeAnimationView?.setAnimation(StringDecoder.decode(""))
        }

        likeCountView?.text = (currentItem?.formatLikeCount() ?: "").toString()

        likeAnimationView?.addAnimatorListener(LikeAnimatorListener())

        likeAnimationView?.playAnimation()
    }

    /**
     * 点赞动画监听
     */
    class LikeAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // 动画开始
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
            // 动画取消
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * 绑定分享相关信息
     */
    private fun bindShareView(item: GameLikeInfo, position: Int) {
        val ivShare = findViewById<ImageView>(R.id.ivShare)
        ivShare?.let {
            // Share is hidden for VIP users; only the icon gets a click listener, and the text
            // beside it just follows the same visibility.
            if (AccountManager.getInstance().isUserVip) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                ClickUtils.applySingleDebouncing(ivShare) {
                    callback?.onShareClick(item, position)
                }
            }
        }

        val tvShare = findViewById<TextView>(R.id.tvShare)
        tvShare?.let {
            if (AccountManager.getInstance().isUserVip) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This layout must contain every id looked up in init, bindItem and onTouch.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_tiktok_cover_video
    }

    override fun init(context: Context?) {
        super.init(context)

        // Without a context the lookups and slider setup are skipped, and the view fields stay
        // null.
        context ?: return

        // 初始化控件
        playImage = findViewById(R.id.ivPlay)
        seekBar = findViewById(R.id.nifty_slider)
        likeAnimationView = findViewById(R.id.ivLike)
        likeCountView = findViewById(R.id.tvLike)

        // 初始化滑动条样式
        initSlider()

        // 初始、未开始或出错状态下显示缩略图
        mThumbImageViewLayout?.let {
            // Only states -1, 0 and 7 force the thumbnail visible here; in other states it keeps
            // whatever visibility the base gave it.
            if (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7) {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化滑动条样式
     */
    private fun initSlider() {
        // If the layout has no nifty_slider, no slider effect, colours or listeners are set up.
        seekBar?.let { slider: NiftySlider ->

            // 配置扩散效果（主题色）
            val mThemeColor = ColorUtils.setAlphaComponent(Color.WHITE, 0x11)
            // The effect animates from the src look to the target look. The track grows from the
            // wan_dp_4 height to the wan_dp_12 height, and the thumb goes from a wan_dp_8 square
            // to wan_dp_8 wide by wan_dp_16 tall. The inactive track alpha rises from 0x11 to
            // 0x33, and the active track moves to alpha 0xDD.
            val effect = AnimationEffect(slider).apply {
                val themeRipplePadding = getPixelOffset(context, R.dimen.wan_dp_4)
                val haloWidth = getPixelOffset(context, R.dimen.wan_dp_8)
                val selectorSize = getPixelOffset(context, R.dimen.wan_dp_12)
                val selectorWidth = getPixelOffset(context, R.dimen.wan_dp_16)
                setSrcTrackHeight(themeRipplePadding)
                setSrcThumbHeight(haloWidth)
                setSrcThumbWidth(haloWidth)
                setSrcThumbRadius(themeRipplePadding)
                setSrcThumbColor(Color.WHITE)
                setSrcTrackColor(Color.WHITE)
                setSrcInactiveTrackColor(mThemeColor)
                setTargetTrackHeight(selectorSize)
                setTargetThumbHeight(selectorWidth)
                setTargetThumbWidth(haloWidth)
                setTargetThumbRadius(themeRipplePadding)
                setTargetThumbColor(Color.WHITE)
                setTargetTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, 0xDD))
                setTargetInactiveTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, 0x33))
                setInterpolator(FastOutLinearInInterpolator())
            }
            slider.setEffect(effect)

            // 配置滑块颜色
            applyWhiteSliderColors()

            slider.setThumbRadius(getPixelOffset(slider.context, R.dimen.wan_dp_4))

            slider.setThumbShadowColor(Color.BLACK)

            // The flag is shared with setProgressAndTime, which skips writing the primary value
            // while it is true, so playback ticks do not snap the thumb back mid-drag.
            slider.setOnSliderTouchStartListener {
                mTouchingProgressBar = true
            }

            slider.setOnSliderTouchStopListener {
                // Seek listeners are told only when this view is the current media listener;
                // fullscreen and inline drags use separate callbacks.
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (isIfCurrentIsFullscreen()) {
                        Logger.debug(StringDecoder.decode(""))
                        mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, slider)
                    } else {
                        Logger.debug(StringDecoder.decode(""))
                        mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, slider)
                    }
                }
                // A seek is attempted only once playback has started. The value is treated as a
                // percentage and truncated to a whole number first: 42.7 on a 200000 ms video
                // gives 42 * 200000 / 100 = 84000 ms.
                if (getGSYVideoManager() != null && mHadPlay) {
                    try {
                        val seekTime: Int = it.value.toInt() * getDuration() / 100
                        getGSYVideoManager().seekTo(seekTime.toLong())
                    } catch (e: Exception) {
                        Logger.error(e.toString())
                    }
                }
                // Cleared after the seek request, so progress writes resume only once the new
                // position has been asked for.
                mTouchingProgressBar = false
            }

            slider.setOnValueChangeListener { sliderView, value, fromUser ->
                showDragProgressTextOnSeekBar(fromUser, value.toInt())
            }
        }
    }

    /**
     * 应用主题色滑块颜色
     */
    private fun applyThemeSliderColors() {
        // Used in state 2: the thumb takes a colour parsed from a decoded string, and both tracks
        // stay translucent white (alpha 0x33 and 0x11).
        seekBar?.let { slider ->
            val mThemeColor: Int = Color.parseColor(StringDecoder.decode(""))
            val trackActiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 0x33)
            val trackInactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 0x11)
            slider.setTrackTintList(ColorStateList.valueOf(trackActiveColor))
            slider.setTrackInactiveTintList(ColorStateList.valueOf(trackInactiveColor))
            slider.setThumbTintList(ColorStateList.valueOf(mThemeColor))
        }
    }

    /**
     * 应用白色主题的滑块颜色
     */
    private fun applyWhiteSliderColors() {
        // Used at init and in states 3 and 5: the track tint is opaque white, the inactive track
        // is white at alpha 0x4D, and the thumb is white.
        seekBar?.let { slider ->
            val trackActiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 0x4D)
            val trackInactiveColor = Color.WHITE

            slider.setTrackTintList(ColorStateList.valueOf(trackInactiveColor))
            slider.setTrackInactiveTintList(ColorStateList.valueOf(trackActiveColor))
            slider.setThumbTintList(ColorStateList.valueOf(Color.WHITE))
        }
    }

    // ==================== 状态管理 ====================

    override fun setViewShowState(view: View?, visible: Int) {
        // 缩略图只允许显示，不随其他控件隐藏
        // view  需要改变显示状态的View
        // visible 0是显示
        if (view == mThumbImageViewLayout && visible != 0) {
            // Any non-zero visibility request for the thumbnail is dropped, so base state changes
            // cannot hide it. The surface callbacks below hide it by setting visibility directly,
            // which bypasses this filter.
            return
        }
        super.setViewShowState(view, visible)
    }

    override fun setStateAndUi(state: Int) {
        // The switch reads mCurrentState after super has run. The 4 and 0 passed to
        // setViewShowState are View.INVISIBLE and View.VISIBLE, so the play icon is hidden in
        // states 2 and 3 and shown in state 5. Other states leave the icon and the slider colours
        // unchanged.
        super.setStateAndUi(state)

        when (mCurrentState) {
            2 -> {
                setViewShowState(playImage, 4)
                applyThemeSliderColors()
            }

            3 -> {
                setViewShowState(playImage, 4)
                applyWhiteSliderColors()
            }

            5 -> {
                setViewShowState(playImage, 0)
                applyWhiteSliderColors()
            }

            6 -> {
                // 播放完成，进度置满
                seekBar?.let { it.setValue(100f, false) }
            }
        }
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        // Hiding the cover on a surface update lets video replace it as soon as it is drawn;
        // INVISIBLE keeps its layout space.
        super.onSurfaceUpdated(surface)
        // 隐藏仍可见的缩略图
        mThumbImageViewLayout?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // 非默认渲染类型时隐藏仍可见的缩略图
        if (RenderSettings.getRenderType() != 0) {
            mThumbImageViewLayout?.let {
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.INVISIBLE
                }
            }
        }
    }

    // ==================== 进度管理 ====================

    override fun resetProgressAndTime() {
        super.resetProgressAndTime()
        // 重置滑块进度和缓冲进度
        seekBar?.let { it.setValue(0f, false) }
        // The secondary value is cleared too, so no stale buffer range stays on the slider.
        seekBar?.setSecondaryValue(0f)
    }

    override fun loopSetProgressAndTime() {
        // On loop only the played value returns to zero; the secondary value is left as it was.
        super.loopSetProgressAndTime()
        // 重置滑块
        seekBar?.let { it.setValue(0f, false) }
    }

    override fun touchSurfaceUp() {
        super.touchSurfaceUp()
        // Only a position-changing drag moves the slider. The gesture's seek target is converted
        // to the 0 to 100 scale, with a zero duration replaced by 1 to avoid dividing by zero.
        // Example: 30000 ms of 120000 ms gives 25.
        if (mChangePosition) {
            // 更新滑动条位置
            val duration = getDuration()
            val currentPosition = mSeekTimePosition
            val progress: Int = currentPosition * 100 / (if (duration == 0) 1 else duration)
            seekBar?.let { it.setValue(progress.toFloat(), false) }
        }
    }

    override fun setProgressAndTime(
        progress: Int,
        secProgress: Int,
        currentPosition: Int,
        duration: Int,
        forceChange: Boolean
    ) {
        super.setProgressAndTime(progress, secProgress, currentPosition, duration, forceChange)
        // A zero progress is ignored unless forced, so the slider keeps its last value on such
        // ticks. When the check passes, the secondary value is written even while the user is
        // dragging.
        if (progress != 0 || forceChange) {
            // 更新自定义滑块的进度
            if (!mTouchingProgressBar) seekBar?.let { it.setValue(progress.toFloat(), false) }
            seekBar?.setSecondaryValue(secProgress.toFloat())
        }
    }

    // ==================== 触摸事件处理 ====================

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false, here and at the end, lets the touched view run its own handling, so the
        // slider still gets its drags.
        if (v == null) return false
        if (event == null) return false

        val id = v.id
        val x = event.x
        val y = event.y

        when (id) {
            R.id.nifty_slider -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        cancelDismissControlViewTimer()
                        cancelProgressTimer()
                        // 处理 ScrollView 等父容器的横向滚动
                        var parent = parent
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true)
                            parent = parent.parent
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        cancelProgressTimer()
                        // 处理 ScrollView 等父容器的横向滚动
                        var parent = parent
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true)
                            parent = parent.parent
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        startDismissControlViewTimer()
                        Logger.debug(hashCode().toString() + StringDecoder.decode(""))
                        startProgressTimer()
                        // 释放 ScrollView 等父容器的横向滚动
                        var parent = parent
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false)
                            parent = parent.parent
                        }
                        mBrightnessData = -1f
                    }
                }
            }

            R.id.surface_container -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchSurfaceDown(x, y)
                    }

                    MotionEvent.ACTION_UP -> {
                        startDismissControlViewTimer()
                        // touchSurfaceUp is the override above, which moves the slider to the
                        // gesture's seek target when a position drag was under way.
                        touchSurfaceUp()
                        Logger.debug(hashCode().toString() + StringDecoder.decode(""))
                        startProgressTimer()
                        // When both flags are set, the UI toggle is skipped and the event is
                        // reported as consumed, before gestureDetector sees it.
                        if (mHideKey && mShowVKey) {
                            return true
                        }
                        onClickUiToggle()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = x - mDownX
                        var deltaY = y - mDownY
                        val absDeltaX = abs(deltaX.toDouble()).toFloat()
                        val absDeltaY = abs(deltaY.toDouble()).toFloat()
                        // A gesture type is picked only while no position, volume or brightness
                        // change is active, and only if touch gestures are enabled for the current
                        // screen mode; touchSurfaceMove then applies whichever was chosen.
                        if ((mIfCurrentIsFullscreen && mIsTouchWigetFull || mIsTouchWiget && !mIfCurrentIsFullscreen) && !mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
                        }

                        touchSurfaceMove(deltaX, deltaY, y)
                    }
                }

                // Every surface event that did not return early is also passed to the gesture
                // detector.
                gestureDetector.onTouchEvent(event)
            }

            else -> return super.onTouch(v, event)
        }
        return false
    }

    /**
     * The empty body means double taps that reach this hook have no effect.
     */
    override fun touchDoubleUp(event: MotionEvent?) {
        // 不执行父类的处理
    }

    override fun onError(what: Int, extra: Int) {
        // super runs first, then the URL, what and extra are joined with decoded separators and
        // reported as a screen event, and a decoded message is shown as a toast.
        super.onError(what, extra)
        // 上报错误信息
        Analytics.trackScreen(StringDecoder.decode("") + mOriginUrl + StringDecoder.decode("") + what + StringDecoder.decode("") + extra)
        // 显示错误提示
        showShortToast(context, StringDecoder.decode(""))
    }
}
