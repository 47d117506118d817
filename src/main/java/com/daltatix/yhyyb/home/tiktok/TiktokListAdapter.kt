/*
 * Binds GameLikeInfo items into video-player rows for a paged list with load-more support. For
 * each row, convert configures the row's TiktokCoverVideoPlayer through a VideoOptionBuilder, then
 * gives it the screen's callback and the item with its layout position. All rows share one play
 * tag and differ only by position.
 */
package com.daltatix.yhyyb.home.tiktok

import com.biz.base.model.GameLikeInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.VideoOptionBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

class TiktokListAdapter(private val callback: TiktokCoverVideoPlayer.TiktokCoverCallback) :
    BaseQuickAdapter<GameLikeInfo, BaseViewHolder>(R.layout.item_tiktok_list, null),
    LoadMoreModule {

    companion object {
        @JvmField
        val TAG = StringDecoder.decrypt("")
    }

    public override fun convert(holder: BaseViewHolder, item: GameLikeInfo) {
        // getViewOrNull yields null when the row layout has no such view, and then the whole setup
        // is skipped.
        val videoPlayer = holder.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)
        if(videoPlayer != null) {
            // Options are built into the player before callback and bindItem run; touch is off,
            // playback loops and caches while playing.
            VideoOptionBuilder().setTouchEnabled(false)
                .setUrl(item.url)
                .setTitle("")
                .setCacheWithPlay(true)
                .setPlayTag(TAG)
                .setShowFullAnimation(true)
                .setLooping(true)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setPlayPosition(holder.layoutPosition)
                .setAutoFullWithSize(true)
                .setVideoCallback(VideoPlayCallback())
                .build(videoPlayer)
            videoPlayer.callback = callback
            // The position is read at bind time, so it reflects the row's place when convert ran.
            videoPlayer.bindItem(item, holder.layoutPosition)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }
}
