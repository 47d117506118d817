/*
 * Draws a page indicator for a banner in which the selected page is a rounded bar of selectedWidth
 * and every other page is a circle whose diameter is the indicator height. The dots are laid out
 * left to right with indicatorSpace between them. onMeasure sizes the view to fit exactly one
 * selected bar plus the normal slots. With zero or one page, neither method adds anything, so no
 * indicator shows.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

class GameBannerIndicator @JvmOverloads constructor(
    context:Context,
    attrs:AttributeSet? = null,
    defStyleAttr:Int = 0
) : BaseIndicator(context,attrs, defStyleAttr){
    
    private val rect = RectF()
    
    override fun onDraw(canvas:Canvas){
        super.onDraw(canvas)
        if(canvas == null){
            return
        }
        
        val indicatorSize = config.indicatorSize
        // A single page needs no indicator, so this returns before any dot is painted.
        if(indicatorSize <= 1){
            return
        }
        
        var left = 0f
        // Half the height is used both as the circle radius and as the corner radius of the
        // selected bar, so the bar has fully rounded ends.
        val radius = config.height/2f
        for(i in 0 until indicatorSize){
            mPaint.color = if(config.currentPosition == i){
                config.selectedColor
            }else{
                config.normalColor
            }
            
            val width = if(config.currentPosition == i){
                config.selectedWidth
            }else{
                config.normalWidth
            }
            
            // The rect is used only for the selected bar; circles are placed from left and the
            // radius.
            rect.set(left,0f,width + left,config.height.toFloat())
            
            if(config.currentPosition == i){
                canvas.drawRoundRect(rect,radius,radius,mPaint)
            }else{
                canvas.drawCircle(left+radius,radius,radius,mPaint)
            }
            
            // Each slot advances by its own width plus the gap. For example, with normalWidth 5,
            // selectedWidth 12 and space 5, the slots start at 0, 10, then 27 when the third page
            // is selected.
            left += (width+config.indicatorSpace)
        }
    }
    
    override fun onMeasure(widthMeasureSpec:Int,heightMeasureSpec:Int){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec)
        val indicatorSize = config.indicatorSize
        if(indicatorSize <= 1){
            return
        }
        // For example, 3 pages with space 5, normalWidth 5 and selectedWidth 12 give 2*5 + 2*5 +
        // 12 = 32 pixels.
        val w = (indicatorSize-1)*config.indicatorSpace+
                (indicatorSize-1)*config.normalWidth + config.selectedWidth
        setMeasuredDimension(w,config.height)
    }
}
