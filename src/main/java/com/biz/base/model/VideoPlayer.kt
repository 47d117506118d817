package com.biz.base.model

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

/** Video playback of the home pop-ups, over ExoPlayer. */
object VideoPlayer {
    class Builder(private val context: Context) {
        fun build(): ExoPlayer = ExoPlayer.Builder(context).build()
    }
}

typealias VideoItem = MediaItem
