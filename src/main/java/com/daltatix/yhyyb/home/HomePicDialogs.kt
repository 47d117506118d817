/*
 * Defines HomePicDialog, a picture pop-up base, and subclasses that each keep their own Holder in
 * a companion, so one pop-up of each kind is tracked at a time. The base loads the picture.
 * Tapping it runs onConfirm and then dismisses, and onDismissed runs after any dismissal,
 * including one that follows a confirm. Holder.show dismisses the tracked pop-up before showing
 * the new one, with back-press dismissal off and outside-touch dismissal only when asked.
 * Subclasses add a title or a game list, or route their callback interfaces into the base's two
 * lambdas.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.ActivityBanner
import com.biz.base.model.GameSdkManager
import com.biz.base.model.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.LastGameDetail
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import java.lang.ref.WeakReference

/** A home pop-up of one picture: tapping the picture confirms, the close button dismisses. */
@SuppressLint("ViewConstructor")
open class HomePicDialog(
    context: Context,
    private val picUrl: String,
    private val onConfirm: () -> Unit,
    private val onDismissed: () -> Unit,
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_home_pic

    override fun onCreate() {
        super.onCreate()
        // The !! calls require ivBg and ivClose in the layout; without them onCreate throws.
        val ivBg = findViewById<ImageView>(R.id.ivBg)!!
        ivBg.load(picUrl)
        ivBg.setOnClickListener {
            onConfirm()
            // Confirm runs before dismiss, so onDismissed always follows onConfirm.
            dismiss()
        }
        findViewById<View>(R.id.ivClose)!!.setOnClickListener { dismiss() }
    }

    /**
     * Runs after any dismissal path: the picture tap, the close button or Holder.dismiss.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        onDismissed()
    }

    /** Keeps the one pop-up of a kind that is on screen. */
    class Holder {
        /**
         * Weak, so a holder inside a companion does not keep a closed screen's pop-up alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * By default, outside taps do not close the pop-up.
         */
        fun show(context: Context, popup: BasePopupView) = show(context, popup, false)

        fun show(context: Context, popup: BasePopupView, touchOutside: Boolean) {
            dismiss()
            // Stores what XPopup's show returns, which is the pop-up view itself, so
            // Holder.dismiss can close it.
            weakDialog = WeakReference(
                XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(touchOutside).asCustom(popup).show()
            )
        }
    }
}

/**
 * Routes SpeedPassCallback into the base through bound references: a picture tap calls onConfirm,
 * and any dismissal calls onDismiss.
 */
@SuppressLint("ViewConstructor")
class SpeedPassDialog(context: Context, picUrl: String, callback: SpeedPassCallback) :
    HomePicDialog(context, picUrl, callback::onConfirm, callback::onDismiss) {
    interface SpeedPassCallback {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {
        /**
         * Each subclass has its own holder, so showing one kind does not close a different kind.
         */
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, picUrl: String, callback: SpeedPassCallback) =
            holder.show(context, SpeedPassDialog(context, picUrl, callback))
    }
}

/** The speed-pass pop-up with its games: tapping a game launches it. */
@SuppressLint("ViewConstructor")
class SpeedPass2Dialog(context: Context, private val banner: ActivityBanner, private val callback: SpeedPass2Callback) :
    HomePicDialog(context, banner.picUrl, callback::onConfirm, callback::onDismiss) {
    interface SpeedPass2Callback {
        fun onConfirm()
        fun onDismiss()
    }

    override fun onCreate() {
        super.onCreate()
        // Reuses the winning-idea game row layout; the banner's game list is copied into the
        // adapter.
        val adapter = object : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_embed_game_winning_idea_v2_game, banner.gameList.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
                holder.getView<ImageView>(R.id.ivGameIcon).load(item.displayIconUrl)
                holder.setText(R.id.tvGameName, item.productName)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val game = adapter.data[position]
            // Launches the game and then dismisses, so onDismiss runs but onConfirm does not.
            GameSdkManager.getInstance().startGame(game.prdId, game.productName)
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvGameList)!!.apply {
            // Made visible here; the base pop-up leaves this list alone.
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    companion object {
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, banner: ActivityBanner, callback: SpeedPass2Callback) =
            holder.show(context, SpeedPass2Dialog(context, banner, callback))
    }
}

/**
 * Carries only a callback: a picture tap calls onConfirm and any dismissal calls onDismiss.
 */
@SuppressLint("ViewConstructor")
class CPLFastMakeDialog(context: Context, callback: CPLFastMakeCallback) :
    HomePicDialog(context, "", callback::onConfirm, callback::onDismiss) {
    interface CPLFastMakeCallback {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, callback: CPLFastMakeCallback) = holder.show(context, CPLFastMakeDialog(context, callback))
    }
}

/**
 * Same wiring as CPLFastMakeDialog, using its own BrandPageCallback and holder.
 */
@SuppressLint("ViewConstructor")
class BrandPageDialog(context: Context, callback: BrandPageCallback) :
    HomePicDialog(context, "", callback::onConfirm, callback::onDismiss) {
    interface BrandPageCallback {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, callback: BrandPageCallback) = holder.show(context, BrandPageDialog(context, callback))
    }
}

/** The last played game offered again (also from a shared short video); [forced] pop-ups cannot be closed by tapping outside. */
@SuppressLint("ViewConstructor")
class EmbedGameV2Dialog(context: Context, private val detail: LastGameDetail, callback: EmbedCallback) :
    HomePicDialog(context, detail.coverUrl, {
        /**
         * Confirm starts the detail's game directly; EmbedCallback only learns of the dismissal.
         */
        GameSdkManager.getInstance().startGame(detail.prdId, detail.productName)
    }, callback::onDismiss) {
    interface EmbedCallback {
        fun onDismiss()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle)!!.text = detail.productName
    }

    companion object {
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, detail: LastGameDetail, forced: Boolean, callback: EmbedCallback) {
            holder.dismiss()
            // forced true passes false for outside touch, so with back press also off, only the
            // picture or the close button can end it.
            holder.show(context, EmbedGameV2Dialog(context, detail, callback), !forced)
        }
    }
}

/** A game recommendation ([first] picture, [second] title) that starts nothing by itself. */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaDialog(context: Context, first: String, private val second: String) :
    HomePicDialog(context, first, {}, {}) {
    override fun onCreate() {
        super.onCreate()
        // The title comes from second and the picture from first.
        findViewById<TextView>(R.id.tvTitle)!!.text = second
    }

    companion object {
        private val holder = Holder()
        fun dismiss() = holder.dismiss()
        fun show(context: Context, first: String, second: String) = holder.show(context, EmbedGameWinningIdeaDialog(context, first, second))
    }
}
