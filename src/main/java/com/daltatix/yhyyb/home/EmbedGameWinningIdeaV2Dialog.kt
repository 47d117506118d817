/*
 * Shows a full-screen popup that plays three guide clips in sequence over a looping-free
 * background clip, showing one frame layout (cl1 to cl3) per clip and then a game entry.
 * currentFrame, running from 1 to maxFrame, is the shared state: the player listener, frame taps
 * and switchNext all read or move it, and switchNext turns it into view visibility. The game entry
 * is style B (a capped list) when the section is type two, otherwise style A (the first game,
 * optionally auto-entered after one second). onCreate must run before playback so binding exists
 * when callbacks fire, and beforeDismiss cancels the timer, unregisters from the host lifecycle
 * and releases both players. The companion tracks at most one shown instance through a weak
 * reference.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.model.Analytics
import com.biz.base.model.GameSection
import com.biz.base.model.GameSdkManager
import com.biz.base.model.AccountManager
import com.biz.base.model.ImageLoader
import com.biz.base.model.ProductSummary
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaV2Binding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/**
 * 全屏引导视频弹窗，视频播放结束后展示游戏入口
 */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaV2Dialog(
    context: Context,
    private val winningIdeaPopGameBean: GameSection,
    private val frame2MaskLocation: IntArray,
    private val frame2MaskW: Int,
    private val frame2MaskH: Int
) : FullScreenPopupView(context), LifecycleEventObserver {

    /**
     * Null until onCreate binds the content view; every view access goes through binding? so
     * callbacks arriving earlier or after teardown do nothing.
     */
    private var binding: DialogEmbedGameWinningIdeaV2Binding? = null
    /**
     * Frames 1 to 3 match the three clips and frame 4 is the game entry; switchNext has no branch
     * for 1, so frame 1 shows whatever the layout starts with.
     */
    private var currentFrame = 1
    private val maxFrame = 4
    /**
     * Pending auto-entry task for style A; kept so a tap or dismissal can remove it from the main
     * handler before it runs.
     */
    private var delay2ForceEnterGameRunnable: Runnable? = null
    private var delay2ForceEnterGameInfo: ProductSummary? = null

    /**
     * Foreground player for the three clips; lazily built on first use in onCreate, and released
     * in release.
     */
    private val player by lazy {
        ExoPlayer.Builder(context).build()
    }
    private val bgPlayer by lazy {
        ExoPlayer.Builder(context).build()
    }
    /**
     * Order matters: the item at index i is frame i + 1, as the transition listener derives the
     * frame from the position in this list.
     */
    private val mediaItems = mutableListOf(
        MediaItem.fromUri(StringDecoder.decrypt("")+ context.packageName + StringDecoder.decrypt("")),
        MediaItem.fromUri(StringDecoder.decrypt("")+ context.packageName + StringDecoder.decrypt("")),
        MediaItem.fromUri(StringDecoder.decrypt("")+ context.packageName + StringDecoder.decrypt(""))
    )
    /**
     * Keeps currentFrame in step with playback: a new clip sets frames 1 to 3, the end of the
     * playlist moves to the game entry, and any playback error closes the popup.
     */
    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // Matches by URI because the callback hands back a MediaItem, not a position; with no
            // match (index -1) nothing changes.
            val index = mediaItems.indexOfFirst {
                it.playbackProperties != null && it.playbackProperties?.uri == mediaItem?.playbackProperties?.uri
            }
            if (index >= 0) {
                // For example, moving to the second clip gives index 1, so newFrame is 2 and cl2
                // is shown; the check against maxFrame - 1 keeps this path out of frame 4.
                val newFrame = index + 1
                if (newFrame <= maxFrame - 1) {
                    currentFrame = newFrame
                    switchNext()
                }
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Reached only when the last clip finishes on its own, so frame 4 is set directly
            // instead of counted up.
            if (playbackState == Player.STATE_ENDED) {
                currentFrame = 4
                switchNext()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            dismiss()
        }
    }

    private fun pause() {
        bgPlayer.pause()
        player.pause()
    }

    /**
     * Called from both beforeDismiss and ON_DESTROY; the listener is removed first so no further
     * callbacks reach switchNext.
     */
    private fun release() {
        bgPlayer.release()
        player.removeListener(playerListener)
        player.release()
    }

    /**
     * Sets playWhenReady rather than calling play, so a player that is still buffering starts once
     * ready.
     */
    private fun resume() {
        bgPlayer.playWhenReady = true
        player.playWhenReady = true
    }

    /**
     * Tap handler for frames 1 to 3. From frame 1 or 2 it seeks to the next clip, whose transition
     * callback also lands on the same frame; from frame 3 it reaches 4, stops playback and shows
     * the game entry without waiting for the last clip to end.
     */
    private fun stopAndPlayNext() {
        if (currentFrame <= maxFrame) {
            currentFrame += 1
            if (currentFrame == maxFrame) {
                if (player.playWhenReady) {
                    player.playWhenReady = false
                }
            } else {
                player.seekToNextWindow()
            }
        }
        switchNext()
    }

    /**
     * Starts the chosen game through the game SDK and closes the popup, then logs a click event;
     * mayTriggerDelay is true only for the timed auto-entry, whose event carries an extra int
     * field set to 1.
     */
    private fun go2GameWithStyleA(game: ProductSummary, mayTriggerDelay: Boolean = false) {
        Analytics.trackScreen(StringDecoder.decrypt("") + game.prdId + StringDecoder.decrypt("") + game.productName)
        GameSdkManager.getInstance().startGame(game.prdId, game.productName)
        GameSdkManager.getInstance().setInitialized(true)
        dismiss()
        if (mayTriggerDelay.not()) {
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), game.prdId)
                .putString(StringDecoder.decrypt(""), game.productName)
                .send()
        } else {
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putInt(StringDecoder.decrypt(""), 1)
                .putString(StringDecoder.decrypt(""), game.prdId)
                .putString(StringDecoder.decrypt(""), game.productName)
                .send()
        }
    }

    /**
     * Sets up style A for one game. With enterGame the close button is hidden and a tap enters at
     * once, cancelling the pending one-second auto-entry so the game is not started twice; without
     * it, the close button dismisses and logs a close event.
     */
    private fun styleA(enterGame: Boolean, game: ProductSummary) {
        binding?.apply {
            ImageLoader.loadImage(ivGameStyleA, game.pictureUrl)
            if (enterGame) {
                ivCloseStyleA.visibility = View.GONE
                ClickUtils.applySingleDebouncing(ivGameStyleA) {
                    delay2ForceEnterGameRunnable?.let { task ->
                        ThreadUtils.getMainHandler().removeCallbacks(task)
                    }
                    go2GameWithStyleA(game)
                }
            } else {
                ivCloseStyleA.visibility = View.VISIBLE
                ivCloseStyleA.setOnClickListener {
                    dismiss()
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), game.prdId)
                        .putString(StringDecoder.decrypt(""), game.productName)
                        .send()
                }
                ClickUtils.applySingleDebouncing(ivGameStyleA) {
                    go2GameWithStyleA(game)
                }
            }
        }
    }

    /**
     * Sets up style B: a close button that logs all game ids and names joined, and a vertical list
     * whose container height follows the game count up to a cap.
     */
    private fun styleB(gameList: List<ProductSummary>) {
        binding?.apply {
            clGameStyleB.ivCloseStyleB.setOnClickListener {
                dismiss()
                Analytics.newEvent(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), gameList.joinToString(StringDecoder.decrypt("")) { it.prdId })
                    .putString(StringDecoder.decrypt(""), gameList.joinToString(StringDecoder.decrypt("")) { it.productName })
                    .send()
            }
            val adapter = EmbedGameWinningIdeaV2GameAdapter()
            clGameStyleB.rvGameListStyleB.layoutManager = LinearLayoutManager(context)
            clGameStyleB.rvGameListStyleB.adapter = adapter
            val gameItemHeight = getPixelSize(context, R.dimen.wan_dp_149)
            // Height is count times the wan_dp_149 item height plus wan_dp_2; for example, if
            // these resolve to 149, 2 and 450 px, three games give 449 and stay, four give 598 and
            // are capped at 450.
            var layoutHeight = gameList.size * gameItemHeight + getPixelSize(context, R.dimen.wan_dp_2)
            val maxHeight = getPixelSize(context, R.dimen.wan_dp_450)
            layoutHeight = if (layoutHeight >= maxHeight) {
                maxHeight
            } else {
                layoutHeight
            }
            // Reassigning layoutParams makes the view request a new layout with the changed
            // height; if the params are not ConstraintLayout ones the height is left as is.
            val params = clGameStyleB.vGameListStyleB.layoutParams as? ConstraintLayout.LayoutParams
            params?.height = layoutHeight
            params?.let {
                clGameStyleB.vGameListStyleB.layoutParams = it
            }
            adapter.setOnItemClickListener { _, cView, position ->
                if (!DebouncingUtils.isValid(cView, 800L)) {
                    return@setOnItemClickListener
                }
                // getOrNull guards against a position no longer present in the adapter's data.
                val game = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
                Analytics.trackScreen(StringDecoder.decrypt("") + game.prdId + StringDecoder.decrypt("") + game.productName)
                GameSdkManager.getInstance().startGame(game.prdId, game.productName)
                GameSdkManager.getInstance().setInitialized(true)
                dismiss()
                Analytics.newEvent(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), game.prdId)
                    .putString(StringDecoder.decrypt(""), game.productName)
                    .send()
            }
            // Hands the adapter a new mutable list, so gameList itself is never held or changed by
            // the adapter.
            val data = mutableListOf<ProductSummary>()
            data.addAll(gameList)
            adapter.setNewInstance(data)
        }
    }

    /**
     * Applies currentFrame to the views; values outside 2 to 4 leave the views unchanged.
     */
    private fun switchNext() {
        when (currentFrame) {
            2 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.VISIBLE
                binding?.cl3?.visibility = View.GONE
                binding?.clGameStyleA?.visibility = View.GONE
                binding?.clGameStyleB?.root?.visibility = View.GONE
            }
            3 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.GONE
                binding?.cl3?.visibility = View.VISIBLE
                binding?.clGameStyleA?.visibility = View.GONE
                binding?.clGameStyleB?.root?.visibility = View.GONE
            }
            4 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.GONE
                binding?.cl3?.visibility = View.GONE
                if (winningIdeaPopGameBean.isTypeTwo()) {
                    binding?.clGameStyleB?.root?.visibility = View.VISIBLE
                    binding?.clGameStyleA?.visibility = View.GONE
                } else {
                    binding?.clGameStyleB?.root?.visibility = View.GONE
                    binding?.clGameStyleA?.visibility = View.VISIBLE
                    if (winningIdeaPopGameBean.isEnterGame()) {
                        // 1 秒后自动进入第一个游戏
                        delay2ForceEnterGameInfo = winningIdeaPopGameBean.gameList[0]
                        // The runnable reads the game from the field when it runs; removing it
                        // from the main handler in the style A tap or in beforeDismiss keeps it
                        // from firing.
                        delay2ForceEnterGameRunnable = Runnable {
                            delay2ForceEnterGameInfo?.let {
                                go2GameWithStyleA(it, true)
                            }
                        }.apply {
                            ThreadUtils.runOnUiThreadDelayed(this, 1000)
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: the pending auto-entry is cancelled so it cannot start a game after closing,
     * and the observer is removed before release so later lifecycle events do not reach released
     * players.
     */
    override fun beforeDismiss() {
        super.beforeDismiss()
        delay2ForceEnterGameRunnable?.let { task ->
            ThreadUtils.getMainHandler().removeCallbacks(task)
        }
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
        release()
    }

    /**
     * Logs an exposure event once the popup is shown; style A falls back to empty strings if the
     * list has no first game.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        if (winningIdeaPopGameBean.isTypeTwo()) {
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), winningIdeaPopGameBean.gameList.joinToString(StringDecoder.decrypt("")) { it.prdId })
                .putString(StringDecoder.decrypt(""), winningIdeaPopGameBean.gameList.joinToString(StringDecoder.decrypt("")) { it.productName })
                .send()
        } else {
            val game = winningIdeaPopGameBean.gameList.getOrNull(0)
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), game?.prdId ?: "")
                .putString(StringDecoder.decrypt(""), game?.productName ?: "")
                .send()
        }
    }

    /**
     * Binding must happen before styleA, styleB and switchNext touch views, and both are set up
     * before the players start so the first callbacks find the views ready.
     */
    override fun onCreate() {
        super.onCreate()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
        binding = DialogEmbedGameWinningIdeaV2Binding.bind(contentView)
        if (winningIdeaPopGameBean.isTypeTwo()) {
            styleB(winningIdeaPopGameBean.gameList)
        } else {
            styleA(winningIdeaPopGameBean.isEnterGame(), winningIdeaPopGameBean.gameList[0])
        }
        binding?.frame2MaskView?.apply {
            // Missing x or y entries in frame2MaskLocation default to 0.
            val x = frame2MaskLocation.getOrNull(0) ?: 0
            val y = frame2MaskLocation.getOrNull(1) ?: 0
            setRect(x, y, frame2MaskW, frame2MaskH)
        }
        val rect = binding?.frame2MaskView?.rect
        val params = binding?.ivArrow?.layoutParams as? ConstraintLayout.LayoutParams
        // Places the arrow at the horizontal center of the mask rectangle read back from the view,
        // or 0 if there is none.
        params?.marginStart = rect?.centerX()?.toInt() ?: 0
        bgPlayer.setMediaItem(
            MediaItem.fromUri(StringDecoder.decrypt("")+ context.packageName + StringDecoder.decrypt(""))
        )
        bgPlayer.prepare()
        bgPlayer.play()
        // The listener is attached after prepare, so only later transitions and state changes
        // drive the frames.
        player.addMediaItems(mediaItems)
        player.prepare()
        player.addListener(playerListener)
        player.play()
        binding?.cl1?.setOnClickListener {
            stopAndPlayNext()
        }
        binding?.cl2?.setOnClickListener {
            stopAndPlayNext()
        }
        binding?.cl3?.setOnClickListener {
            stopAndPlayNext()
        }
        AccountManager.getInstance().setVipFlag()
    }

    /**
     * Follows the host activity registered in onCreate: players resume and pause with it and are
     * released when it is destroyed.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resume()
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> release()
            else -> {}
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_embed_game_winning_idea_v2

    override fun onDismiss() {
        super.onDismiss()
        // Clears the shared reference only if it still points to this popup, so a newer one shown
        // meanwhile stays tracked.
        if (weakDialog?.get() === this) weakDialog = null
    }

    companion object {

        /**
         * Weak so the static field does not keep a closed popup and its context alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True while a reference is stored, even if its popup has already been collected.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }

        fun show(
            context: Context,
            gameBean: GameSection,
            frame2MaskLocation: IntArray,
            frame2MaskW: Int,
            frame2MaskH: Int,
        ) {
            // Keeps at most one instance tracked: any earlier one is dismissed before the new one
            // is built.
            if (weakDialog != null) {
                dismiss()
            }
            // Back press and outside taps cannot close it, and it appears without animation or
            // shadow, so it closes only through its own buttons, a game start or an error.
            val dialog = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .animationDuration(0)
                .hasShadowBg(false)
                .asCustom(
                    EmbedGameWinningIdeaV2Dialog(
                        context,
                        gameBean,
                        frame2MaskLocation,
                        frame2MaskW,
                        frame2MaskH
                    )
                ).show()
            weakDialog = WeakReference(dialog)
        }
    }
}
