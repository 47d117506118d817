package com.biz.base.model

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes with the videos of the answer, an empty list when the request failed. */
class TiktokListCallback(private val continuation: Continuation<List<GameLikeInfo>>) : ResultCallback<VideoListResponse> {
    override fun onResult(success: Boolean, data: VideoListResponse?, code: String?, message: String?) {
        continuation.resume(data?.videoList ?: emptyList())
    }
}
