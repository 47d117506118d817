/*
 * Collects one list item's player settings through chained setters that return the builder, then
 * build applies them to a StandardGSYVideoPlayer. The builder holds no player, so one builder can
 * be applied to a fresh or recycled view.
 */
package com.biz.base.model

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** Collects a list item's player options and hands them to the player in [build]. */
class VideoOptionBuilder {
    private var url = ""
    private var title = ""
    private var cache = false
    private var touch = true
    private var tag = ""
    private var looping = false
    /**
     * -1 is the play position applied when setPlayPosition is never called.
     */
    private var position = -1
    private var callback: GSYSampleCallBack? = null
    fun setTouchEnabled(enabled: Boolean) = apply { touch = enabled }
    fun setUrl(url: String) = apply { this.url = url }
    fun setTitle(title: String) = apply { this.title = title }
    fun setCacheWithPlay(cache: Boolean) = apply { this.cache = cache }
    fun setPlayTag(tag: String) = apply { this.tag = tag }
    fun setShowFullAnimation(show: Boolean) = this
    fun setLooping(looping: Boolean) = apply { this.looping = looping }
    fun setRotateViewAuto(auto: Boolean) = this
    fun setLockLand(lock: Boolean) = this
    fun setPlayPosition(position: Int) = apply { this.position = position }
    fun setAutoFullWithSize(auto: Boolean) = this
    fun setVideoCallback(callback: GSYSampleCallBack) = apply { this.callback = callback }
    /**
     * Touch, looping, tag, position and callback are set on the player first; setUp with the URL,
     * cache flag and title comes last.
     */
    fun build(player: StandardGSYVideoPlayer) {
        player.setIsTouchWiget(touch)
        player.setLooping(looping)
        player.setPlayTag(tag)
        player.setPlayPosition(position)
        player.setVideoAllCallBack(callback)
        player.setUp(url, cache, title)
    }
}
