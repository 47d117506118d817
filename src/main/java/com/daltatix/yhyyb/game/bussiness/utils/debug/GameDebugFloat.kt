/*
 * Full-size FrameLayout overlay carrying a 44dp draggable GameDebugView that opens GameDebugDialog
 * when tapped. attach adds the overlay to a host group, records the tag the dialog will broadcast
 * and sets the button's starting position.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlin.jvm.JvmOverloads

class GameDebugFloat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val debugView: GameDebugView = GameDebugView(context).apply {
        // The tag is read at click time, so it holds the value attach stored even though this
        // listener is built before the field is initialized.
        onClick = View.OnClickListener {
            GameDebugDialog.show(context, gameProcessTag)
        }
        addView(this, ViewGroup.LayoutParams(getPixelSize(context, R.dimen.wan_dp_44).toInt(), getPixelSize(context, R.dimen.wan_dp_44).toInt()))
    }

    private var gameProcessTag: String = ""

    fun attach(group: ViewGroup, gameProcessTag: String = "") {
        // While isVideoReady() is false the overlay is never added.
        if (!GameBusinessSdk.isVideoReady()) {
            return
        }
        this.gameProcessTag = gameProcessTag
        group.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        debugView.locate()
    }
}
