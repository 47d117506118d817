package com.biz.base.model

import com.biz.base.utils.MediaSaveError

/** Result of saving a picture or video to the gallery (see MediaSaver). */
interface MediaSaveCallback {
    fun onSuccess()
    fun onError(error: MediaSaveError)
}
