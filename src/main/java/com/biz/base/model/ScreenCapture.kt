/*
 * Copies a window's pixels into a screen-sized RGB_565 bitmap and judges whether the screen is one
 * flat color by sampling nine points. captureScreen starts an asynchronous PixelCopy, whose result
 * arrives on the main thread in processCapture. That method samples the points, may save a
 * low-quality JPEG to the app's external cache, and derives an MD5 key from the saved file. It
 * then recycles the bitmap and calls the callback.
 */
package com.biz.base.model

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.PixelCopy
import android.view.Window
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.io.FileOutputStream

/**
 * 屏幕截图器
 */
object ScreenCapture {
    /**
     * Returns true only when the copy request was queued; the verdict comes later through the
     * callback. Below API 26, or if the request throws, it returns false and the callback is never
     * called.
     */
    fun captureScreen(window: Window, blackThreshold: Float, saveCache: Boolean, callback: (black: Boolean, saveKey: String, saveFile: String) -> Unit): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        // 获取屏幕宽高
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()

        // 创建Bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

        // The start time is used later to log how long the copy and analysis took.
        val timeS = SystemClock.elapsedRealtime()
        try {
            // 从指定Window获取像素内容
            PixelCopy.request(
                window, Rect(0, 0, width, height), bitmap, { copyResult ->

                    // 使用核心处理方法
                    processCapture(width, height, bitmap, blackThreshold, timeS, saveCache, callback, copyResult)
                },
                Handler(Looper.getMainLooper())
            )
            return true
        } catch (e: Exception) {
            Log.e(EncodedStrings.decode(""), EncodedStrings.decode(""), e)
        }
        return false
    }

    private fun processCapture(width: Int, height: Int, bitmap: Bitmap, blackThreshold: Float, timeS: Long, saveCache: Boolean, callback: (black: Boolean, saveKey: String, saveFile: String) -> Unit, copyResult: Int) {

        // A copyResult of 0 is PixelCopy.SUCCESS; any other code skips the analysis.
        if (copyResult == 0) {
            // 分析截图色值
            var isBlack = false
            try {
                // The screen is split into a 3x3 grid and each cell center is sampled; with a
                // width of 1080, cellW is 360 and the x values are 180, 540 and 900.
                val cellW = width / 3
                val cellH = height / 3
                var n = 0
                val points = ArrayList<Pair<Int, Int>>(9)
                while (n < 9) {
                    val i = n / 3
                    val j = (n % 3)
                    // coerceIn keeps the points inside the bitmap on tiny sizes; a width of 2
                    // gives a cellW of 0, so every x is 0.
                    val x = (j * cellW + (cellW / 2)).coerceIn(0, width - 1)
                    val y = (i * cellH + (cellH / 2)).coerceIn(0, height - 1)
                    points.add(Pair(x, y))
                    n++
                }

                // The top-left center is the reference color and is also compared with itself, so
                // equals is always at least 1.
                val p = points[0]
                val color = bitmap.getPixel(p.first, p.second)
                var equals = 0 // 相同像素点计数
                points.forEach {
                    val getPixel = bitmap.getPixel(it.first, it.second)
                    if (color == getPixel) {
                        equals++
                    }
                }
                // The threshold is truncated; 9 * 0.8 = 7.2 becomes 7, so seven matching points,
                // the reference included, count as black. Any single uniform color qualifies, not
                // only black.
                if (equals >= (points.size * blackThreshold).toInt()) {
                    isBlack = true
                }
            } catch (e: Exception) {
                // Any failure while sampling is treated as not black.
                isBlack = false
            }
            Log.i(EncodedStrings.decode(""), "${EncodedStrings.decode("")}${SystemClock.elapsedRealtime() - timeS}")

            // 保存截图到文件
            var saveFile: String = ""
            if (isBlack) {
                Log.e(EncodedStrings.decode(""), EncodedStrings.decode(""))
                if (saveCache) {
                    // A file is written only when the screen is black and saveCache is set. The
                    // name is the current milliseconds plus a suffix and the JPEG quality is 20.
                    // On any error saveFile stays empty.
                    saveFile = try {
                        val fileName = "${System.currentTimeMillis()}${EncodedStrings.decode("")}"
                        val filedir = File(PathUtils.getExternalAppCachePath(), fileName)
                        FileOutputStream(filedir).use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, it)
                        }
                        filedir.absolutePath
                    } catch (e: Exception) {
                        ""
                    }
                }
            }

            // 结果回调
            var key = ""
            // The key is the saved file's MD5, or the current time if MD5 returns null; it stays
            // empty when nothing was saved.
            if (saveFile.isNotEmpty()) {
                val file = File(saveFile)
                val md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(file) ?: System.currentTimeMillis().toString()
                key = md5
            }
            // The bitmap is recycled after all reads and compression, just before the callback,
            // which never receives it.
            bitmap.recycle()
            callback(isBlack, key, saveFile)
        } else {
            Log.e(EncodedStrings.decode(""), "${EncodedStrings.decode("")}${copyResult}")
            // A failed copy reports not black with an empty key and path.
            callback(false, "", "")
        }
    }
}
