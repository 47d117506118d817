/*
 * Playback listener given to each list row; both overrides only defer to GSYSampleCallBack and add
 * no behaviour.
 */
package com.daltatix.yhyyb.home.tiktok

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayCallback : GSYSampleCallBack() {
    override fun onPlayError(url: String?, vararg objects: Any) {
        super.onPlayError(url, *objects)
    }

    override fun onPrepared(url: String?, vararg objects: Any) {
        super.onPrepared(url, *objects)
    }
}
