/*
 * Compound view that inflates its rating-bar layout into itself and exposes setters for the star
 * rating, score text, text color and filled star drawable.
 */
package com.biz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.biz.base.R
import com.biz.base.databinding.LayoutGameScoreRatingBarBinding
import kotlin.jvm.JvmOverloads

class GameScoreRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : LinearLayout(context, attrs, defStyle) {

    private val binding: LayoutGameScoreRatingBarBinding

    init {
        // Passing this as the root attaches the layout's children here, and bind then finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_game_score_rating_bar, this)
        binding = LayoutGameScoreRatingBarBinding.bind(this)
    }

    fun showScore(score: Double, text: String) {
        // The rating takes a Float, so the Double score is narrowed; the text is shown as given
        // and is not derived from the score.
        binding.rbScore.rating = score.toFloat()
        binding.tvScore.text = text
    }

    fun setScoreTextColor(color: Int) {
        binding.tvScore.setTextColor(color)
    }

    fun setSrbDrawableFilled(id: Int) {
        binding.rbScore.setFilledDrawableRes(id)
    }
}
