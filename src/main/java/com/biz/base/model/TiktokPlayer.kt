package com.biz.base.model

import com.shuyu.gsyvideoplayer.GSYVideoManager

/** The shared player of the short-video list (GSYVideoManager's single instance). */
object TiktokPlayer {
    val instance: TiktokPlayer get() = this

    fun currentPosition(): Int = GSYVideoManager.instance().playPosition

    fun currentTag(): String? = GSYVideoManager.instance().playTag

    fun release() = GSYVideoManager.releaseAllVideos()

    fun pause() = GSYVideoManager.onPause()

    fun setActive(seek: Boolean) = GSYVideoManager.onResume()
}
