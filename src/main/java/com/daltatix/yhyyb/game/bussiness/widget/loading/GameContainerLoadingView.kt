/*
 * Abstract ConstraintLayout base for a game loading screen; subclasses decide how it starts
 * loading, reacts to a running game and hides.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.GameInfo

/**
 * 游戏容器加载loading
 */
abstract class GameContainerLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    abstract fun onRunningGame(info: GameInfo)
    abstract fun hide()
    abstract fun showAndLoading()

}
