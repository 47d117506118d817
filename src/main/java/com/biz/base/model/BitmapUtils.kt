/*
 * Draws views into bitmaps, clips and fades bitmaps to rounded corners, scales bitmaps to fit a
 * box, loads bitmaps through Glide as a suspend call, and checks whether widget pinning can be
 * requested. viewToRoundedBitmap chains viewToBitmap into toRoundedBitmap. loadBitmap stays
 * suspended until a GlideBitmapTarget resumes it with a bitmap or null. The object holds no state.
 */
package com.biz.base.model

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.View

import com.blankj.utilcode.util.RomUtils
import com.bumptech.glide.Glide

import kotlin.coroutines.suspendCoroutine

object BitmapUtils {

    /**
     * 将Bitmap转换为圆角Bitmap
     * @param bitmap 原始Bitmap
     * @param radius 圆角半径
     * @param alpha 不透明度(0-100)
     * @return 圆角Bitmap
     */
    fun toRoundedBitmap(
        bitmap: Bitmap, radius: Float, alpha: Int
    ): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(0f, 0f, bitmap.width * 1.0f, bitmap.height * 1.0f)

        paint.isAntiAlias = true
        // Clears the canvas to fully transparent, so the corners outside the rounded rectangle
        // stay clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.BLACK
        // The black rounded rectangle only serves as a mask, because its colour is replaced by the
        // bitmap's pixels in the next draw.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        // SRC_IN keeps source pixels only where the destination is already opaque, which clips the
        // bitmap to the rounded shape.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Maps 0–100 onto 0–255 with integer division, so 50 gives 12750 / 100 = 127.
        paint.alpha = alpha * 255 / 100
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * 将View转换为Bitmap
     * @param view 需要转换的View
     * @param width 目标宽度
     * @param height 目标高度
     * @return 转换后的Bitmap
     */
    fun viewToBitmap(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY specs force the view to the requested size whatever its layout params say.
        // Measuring and then laying out must come before draw, or the view has no size or child
        // positions to render.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            view.draw(canvas)
        }
    }

    /**
     * 将View转换为圆角Bitmap
     * @param view 需要转换的View
     * @param width 目标宽度
     * @param height 目标高度
     * @param radius 圆角半径
     * @param alpha 不透明度(0-100)
     * @return 圆角Bitmap
     */
    fun viewToRoundedBitmap(
        view: View, width: Int, height: Int, radius: Float, alpha: Int = 100
    ): Bitmap {
        val bmp = viewToBitmap(view, width, height)
        return toRoundedBitmap(bmp, radius, alpha)
    }


    /**
     * 加载图片并返回Bitmap
     * @param context Context对象
     * @param url 图片地址
     * @return 加载成功的Bitmap，失败返回null
     */
    suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        // Not cancellable. The coroutine waits until Glide calls one of the target's callbacks.
        return suspendCoroutine { continuation ->
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(GlideBitmapTarget(continuation))
        }
    }

    /**
     * 缩放Bitmap到指定尺寸，同时保持宽高比
     * @param bitmap 原始Bitmap
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @return 缩放后的Bitmap
     */
    fun scaleBitmap(
        bitmap: Bitmap, maxWidth: Int, maxHeight: Int
    ): Bitmap {
        val origWidth = bitmap.width
        val origHeight = bitmap.height

        // The smaller ratio makes both sides fit. For example, 400×200 into 100×100 gives
        // min(0.25, 0.5) = 0.25, so the result is 100×50. A bitmap that is smaller than the box is
        // scaled up.
        val scaleFactor = minOf(
            maxWidth.toFloat() / origWidth, maxHeight.toFloat() / origHeight
        )

        val matrix = Matrix()
        matrix.postScale(scaleFactor, scaleFactor)

        // With filter set to true, the pixels are smoothed when the matrix scales them.
        return Bitmap.createBitmap(
            bitmap, 0, 0, origWidth, origHeight, matrix, true
        )
    }

    fun isPinWidgetSupported(): Boolean {
        val mAppWidgetManager = AppWidgetManager.getInstance(AppContext.getApplication())
        // Needs API 26 or higher, at least one of the listed ROM checks, and the manager's own
        // support flag to all hold.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (RomUtils.isHuawei()  || RomUtils.isOppo() || StringDecoder.decode("")==RomUtils.getRomInfo().name ||StringDecoder.decode("")==RomUtils.getRomInfo().name || RomUtils.isGoogle())
                && mAppWidgetManager.isRequestPinAppWidgetSupported
    }
}
