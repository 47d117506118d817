/*
 * Takes the lowercase extension of a URL path's last segment and maps it to a MIME type through
 * MimeTypeMap; getMimeType gives "" and guessMimeType gives null when none is known.
 */
package com.biz.base.model

import android.net.Uri
import android.webkit.MimeTypeMap

/** URL helpers of the game resource interceptors. */
object UrlUtils {
    /**
     * Example: "a/b.v1/file.PNG" gives "png"; "a/b.v1/readme" gives "".
     */
    fun getFileExtension(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

    fun getKey(url: String): String = getFileExtension(Uri.parse(url).path ?: "")

    fun getMimeType(extension: String): String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""

    fun guessMimeType(url: String): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getKey(url))
}
