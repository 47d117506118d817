package com.daltatix.yhyyb.home.tiktok

import com.biz.base.model.BaseVideoPlayCallback

class VideoPlayCallback : BaseVideoPlayCallback() {
    override fun onPlayError(url: String?, vararg objects: Any) {
        super.onPlayError(url, *objects)
    }

    override fun onPrepared(url: String?, vararg objects: Any) {
        super.onPrepared(url, *objects)
    }
}
