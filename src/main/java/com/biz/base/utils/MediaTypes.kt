/*
 * Media kinds for saving, and an error holding a description that getDes returns.
 */
package com.biz.base.utils

enum class MediaTyeInfo { IMAGE, VIDEO }

class MediaSaveError(private val des: String) {
    fun getDes(): String = des
}
