/*
 * Shows a closable panel of recommended guilds inside a FrameLayout supplied by the caller, and
 * reports clicks back through a callback. show attaches a lazily built adapter to a RecyclerView,
 * draws a thin rectangle under each row, adds this view to the container and sends an analytics
 * event. updateList can replace the rows later. The nested adapter binds each CountedPayload's
 * inner payload to a row and uses its count to pick the join button's look and handler. dismiss
 * hides and detaches the view, then notifies the callback.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.CountedPayload
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.biz.base.model.load
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsRecommendBinding
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsRecommendBinding

/**
 * @description 推荐公会
 */
class GuildsRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflating with attachToParent true makes the layout a child of this ConstraintLayout as soon
     * as the view is constructed.
     */
    private val binding: DialogOutsideGameGuildsRecommendBinding =
        DialogOutsideGameGuildsRecommendBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Every forwarding call uses a safe call, so while this is null all clicks and dismissals are
     * silently dropped.
     */
    var callback: GuildsRecommendCallback? = null

    interface GuildsRecommendCallback {
        fun onItemClick(bean: CountedPayload)
        /**
         * Only rows whose count is 2 get a handler on the join button, so this fires for those
         * rows alone.
         */
        fun onJoinClick(bean: CountedPayload)
        /**
         * 弹窗被关闭
         */
        fun onDismiss()
    }

    /**
     * Each call invokes onDismiss, even if the view has already been removed from its parent.
     */
    fun dismiss() {
        visibility = View.GONE
        val parent = this.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
        callback?.onDismiss()
    }

    /**
     * Built on first access from show or updateList, so the list callbacks below always read the
     * current outer callback at click time.
     */
    private val adapter: GuildsRecommendListAdapter by lazy {
        GuildsRecommendListAdapter(object : GuildsRecommendListAdapter.GuildsListCallback {
            override fun onItemClick(payload: CountedPayload) {
                callback?.onItemClick(payload)
            }

            override fun onJoinClick(payload: CountedPayload) {
                callback?.onJoinClick(payload)
                // The event is sent after the outer callback and carries the clicked payload's id
                // and name.
                Analytics.newEvent(StringDecoder.decrypt(""))
                    .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .addProperty(StringDecoder.decrypt(""), payload.payload.id)
                    .dispatch(StringDecoder.decrypt(""), payload.payload.name)
                    .send()
            }
        })
    }

    fun show(container: FrameLayout, recommendList: MutableList<CountedPayload>) {
        binding.rvGuilds.adapter = adapter
        binding.rvGuilds.layoutManager = LinearLayoutManager(context)
        // Each call to show adds one more decoration to the same RecyclerView.
        binding.rvGuilds.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decrypt(""))
            }

            override fun onDraw(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.onDraw(c, parent, state)

                val childCount = parent.childCount

                // If the dimension resolves to 3 px, each line is 3 px tall; with no context the
                // height is 0 and nothing visible is drawn.
                val lineHeight = context?.getPixelSize(R.dimen.wan_dp_1)?.toFloat() ?: 0f

                for (i in 0 until childCount) {
                    // i indexes the attached children, not adapter positions, so children beyond
                    // the data size are skipped.
                    if (i in 0 until adapter.data.size) {
                        val child = parent.getChildAt(i)
                        // 获取 child 与其他 View 的间距大小
                        val params = child.layoutParams as? RecyclerView.LayoutParams
                        if (params != null) {
                            // child.bottom + params.bottomMargin 代表下分割线的top
                            val top = child.bottom + params.bottomMargin * 1f
                            // 和 top 的距离加上 lineHeight 作为 bottom
                            val bottom = top + lineHeight
                            c.drawRect(
                                child.left.toFloat(),
                                top,
                                child.right.toFloat(),
                                bottom,
                                paint
                            )
                        }
                    }
                }
            }

        })
        // setNewInstance takes the passed list as the adapter's data and refreshes the rows.
        adapter.setNewInstance(recommendList)
        // An empty listener makes the panel clickable, so taps on it do not reach views beneath it
        // in the container.
        binding.root.setOnClickListener {
        }
        // Debouncing makes a quick double tap on the close icon run dismiss only once.
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        container.addView(this)
        // This runs on every show, after the view has been added to the container.
        AccountManager.getInstance().recordWeeklyStamp()
        Analytics.newEvent(StringDecoder.decrypt(""))
            .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .send()
    }

    fun updateList(recommendList: MutableList<CountedPayload>) {
        // If called before show, this only fills the lazy adapter, because the adapter is not yet
        // attached to the RecyclerView.
        adapter.setNewInstance(recommendList)
    }

    class GuildsRecommendListAdapter(
        private val callback: GuildsListCallback
    ) :
        BaseQuickAdapter<CountedPayload, BaseViewHolder>(
            R.layout.item_outside_game_guilds_recommend
        ) {

        interface GuildsListCallback {
            fun onItemClick(bean: CountedPayload)
            fun onJoinClick(bean: CountedPayload)
        }


        override fun convert(holder: BaseViewHolder, item: CountedPayload) {
            val binding = ItemOutsideGameGuildsRecommendBinding.bind(holder.itemView)

            val bean = item.payload

            binding.ivGuildsIcon.load(bean.headPortrait)
            binding.tvGuildsName.text = bean.name
            // Example: userCount 12 and maxUserCount 50 display as "12/50".
            binding.tvGuildsNum.text = "${bean.userCount}/${bean.maxUserCount}"
            binding.tvGuildsContribute.text = bean.value.toString()

            // At most two game icons are shown; with three games, only the first two are loaded.
            val gamesSub = bean.gameList.take(2)
            gamesSub.forEachIndexed { index, outsideGamesData ->
                when (index) {
                    0 -> {
                        binding.ivGame1.load(
                            outsideGamesData.iconUrl,
                            placeholder = R.drawable.bg_f4f4f4_c6,
                        )
                    }

                    1 -> {
                        binding.ivGame2.load(
                            outsideGamesData.iconUrl,
                            placeholder = R.drawable.bg_f4f4f4_c6,
                        )
                    }
                }
            }

            // One game shows only the first icon, none shows the placeholder text, and two shows
            // both icons.
            if (gamesSub.size == 1) {
                binding.ivGame2.visibility = View.GONE
                binding.ivGame1.visibility = View.VISIBLE
                binding.tvGamePlaceHolder.visibility = View.GONE
            } else if (gamesSub.isEmpty()) {
                binding.ivGame2.visibility = View.GONE
                binding.ivGame1.visibility = View.GONE
                binding.tvGamePlaceHolder.visibility = View.VISIBLE
            } else {
                binding.ivGame2.visibility = View.VISIBLE
                binding.ivGame1.visibility = View.VISIBLE
                binding.tvGamePlaceHolder.visibility = View.GONE
            }

            // Only a count of 2 gives the highlighted button with a working join handler; 0 and
            // every other value, such as 1 or 3, get the grey inactive style.
            when (item.count) {
                0 -> {
                    binding.tvJoin.text = StringDecoder.decrypt("")
                    binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                    // Setting an empty listener replaces the debounced join handler that a
                    // recycled row may still hold from an earlier count-2 item.
                    binding.tvJoin.setOnClickListener {
                    }
                }

                2 -> {
                    binding.tvJoin.text = StringDecoder.decrypt("")
                    binding.tvJoin.setTextColor(Color.BLACK)
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_ffd821_c29)
                    ClickUtils.applySingleDebouncing(binding.tvJoin) {
                        callback.onJoinClick(item)
                    }
                }

                else -> {
                    binding.tvJoin.text = StringDecoder.decrypt("")
                    binding.tvJoin.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    binding.tvJoin.setBackgroundResource(R.drawable.bg_f7f7f7_c29)
                    // As in the count-0 branch, this clears any join handler left on a recycled
                    // row.
                    binding.tvJoin.setOnClickListener {
                    }
                }
            }

            // A tap anywhere on the row, outside the join button, reports an item click.
            ClickUtils.applySingleDebouncing(binding.root) {
                callback.onItemClick(item)
            }

        }
    }


}
