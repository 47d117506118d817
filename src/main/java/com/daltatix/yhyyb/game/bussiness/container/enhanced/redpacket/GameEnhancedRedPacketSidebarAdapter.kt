/*
 * Binds a sidebar list made of different kinds of rows: a wallet header for the user, a horizontal
 * strip of props, a four-column game grid, a daily cash panel and two styles of sign-in strip. The
 * row's view type picks its layout, and convert casts the BaseModel to the model that layout
 * expects. Every tap is forwarded to the single RedPacketSidebarCallback passed in by the host.
 * The nested lists are filled by the small adapters declared at the bottom of the class.
 * convertCash changes the wallet row's amounts in place and keeps the previous values, so the next
 * bind of that row can animate from the old amounts to the new ones.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AppProduct
import com.biz.base.model.BaseModel
import com.biz.base.model.CacheEntry
import com.biz.base.model.DisplayFormatter
import com.biz.base.model.GamePropsPosSet
import com.biz.base.model.ImageLoader
import com.biz.base.model.RedBagInfo2
import com.biz.base.model.SignInData
import com.biz.base.model.SignInData2
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserProfile
import com.biz.base.model.ValueHolder
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDailyCashRespNewBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemSignInRewardBinding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.GetCashEveryDayPanel

/**
 * BaseMultiItemQuickAdapter reads each model's item type, inflates the layout registered for that
 * type in init, and then calls convert with a holder whose itemViewType is that same number.
 * Passing null starts the adapter with an empty list; the host supplies the rows later.
 */
class GameEnhancedRedPacketSidebarAdapter(private val callback: RedPacketSidebarCallback) :
    BaseMultiItemQuickAdapter<BaseModel, BaseViewHolder>(null) {

    /**
     * These type numbers must match the item types reported by the models and the branches of
     * convert. A model whose type is not registered here has no layout to inflate.
     */
    init {
        addItemType(1, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_1)
        addItemType(2, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_2)
        addItemType(3, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_3)
        addItemType(4, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash)
        addItemType(5, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_sign_in_reward)
        addItemType(6, R.layout.wan_game_business_enhanced_redpacket_siderbar_item_daily_cash_resp_new)
    }

    /**
     * Implemented by the host screen. The adapter never handles a tap itself; each click listener
     * in convert and in the nested adapters only calls one of these methods.
     */
    interface RedPacketSidebarCallback {
        fun onCloseClick()
        fun onPropsItemClick(propsItem: CacheEntry)
        fun onGameItemClick(appProduct: AppProduct)
        fun onRedeemClick()
        fun onExchangeClick()
        fun onWithdrawClick()
        fun onPanelClick()
        fun onSignInClick()
        fun onDailyCashItemClick()
    }

    /**
     * Applies a conversion to the first UserProfile row, if there is one; with no such row nothing
     * happens. Example: cash 1.5 and red bag 300, converting 0.3 cash for 300 red bag, saves 1.5
     * and 300 as the originals and leaves 1.8 and 0 as the current values. The type-1 bind then
     * animates 1.5 to 1.8 and 300 to 0.
     */
    fun convertCash(convertCash: Double, convertRedBag: Int) {
        val myIndex = data.indexOfFirst { it is UserProfile }
        if (myIndex >= 0) {
            val userProfile = data[myIndex] as? UserProfile ?: return
            // The originals are saved before the change because the type-1 bind uses them as the
            // start value of its count animations.
            userProfile.originCashQuota = userProfile.cashQuota
            userProfile.originRedBagQuota = userProfile.redBagQuota
            userProfile.cashQuota += convertCash
            userProfile.redBagQuota -= convertRedBag
            data[myIndex] = userProfile
            // Rebinds only the wallet row, which restarts its animations with the new origin and
            // target values.
            notifyItemChanged(myIndex)
        }
    }

    /**
     * Dispatches on the holder's view type. Each branch casts the item and returns without binding
     * anything if the model has the wrong class. Views are looked up with getViewOrNull, so a
     * layout that lacks a view skips only that step.
     */
    override fun convert(holder: BaseViewHolder, item: BaseModel) {
        when (holder.itemViewType) {
            1 -> {
                val userProfile = item as? UserProfile ?: return
                holder.getViewOrNull<ImageView>(R.id.ivIcon)?.let {
                    Glide.with(context)
                        .load(userProfile.headPortrait)
                        .circleCrop()
                        .into(it)
                }
                holder.getViewOrNull<TextView>(R.id.tvUserName)?.apply {
                    text = userProfile.nickname
                }
                // applySingleDebouncing installs the listener again on every bind, replacing the
                // previous one, and drops repeated taps that arrive within its debounce window.
                holder.getViewOrNull<TextView>(R.id.ivRedeem)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onRedeemClick()
                    }
                }
                holder.getViewOrNull<TextView>(R.id.tvCash)?.let { tvCash ->
                    val newValue = userProfile.cashQuota
                    // The start value is 0 when the current cash equals the saved original, and
                    // the saved original otherwise. Example: original 1.5 and current 1.8 counts
                    // 1.5 to 1.8, while original and current both 2.0 counts 0 to 2.0. The Double
                    // amounts are animated as Float values.
                    val animator = ValueAnimator.ofFloat(
                        if (userProfile.cashQuota == userProfile.originCashQuota) 0f else userProfile.originCashQuota.toFloat(),
                        newValue.toFloat()
                    ).apply {
                        duration = 400
                        // Every animation frame reformats the interpolated value through
                        // DisplayFormatter.formatAmount, so the text ends on the formatted target
                        // amount.
                        addUpdateListener {
                            val value = it.animatedValue as? Float ?: 0f
                            tvCash.text = DisplayFormatter.formatAmount(value)
                        }
                        // AccelerateInterpolator starts slowly and speeds up, so most of the
                        // change in the number shows near the end of the 400 ms.
                        interpolator = AccelerateInterpolator()
                    }
                    // The animator is created and started inside convert, so any rebind plays it
                    // again, whether the row scrolls back into view or notifyItemChanged is
                    // called.
                    animator.start()
                }
                holder.getViewOrNull<ImageView>(R.id.ivCash)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decrypt(""))
                        .into(it)
                }
                holder.getViewOrNull<TextView>(R.id.tvRedBag)?.let { tvRedBag ->
                    val newValue = userProfile.redBagQuota
                    // Same start rule as the cash count but with whole numbers. Example: original
                    // 300 and current 0 counts down from 300 to 0; equal values count up from 0.
                    val animator = ValueAnimator.ofInt(
                        if (userProfile.redBagQuota == userProfile.originRedBagQuota) 0 else userProfile.originRedBagQuota,
                        newValue
                    ).apply {
                        duration = 400
                        addUpdateListener {
                            tvRedBag.text = (it.animatedValue as? Int ?: 0).toString()
                        }
                        interpolator = AccelerateInterpolator()
                    }
                    animator.start()
                }
                holder.getViewOrNull<ImageView>(R.id.ivRedBag)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decrypt(""))
                        .into(it)
                }
                holder.getViewOrNull<TextView>(R.id.tvWithdraw)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onWithdrawClick()
                    }
                }
                holder.getViewOrNull<TextView>(R.id.tvExchange)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onExchangeClick()
                    }
                }
            }

            2 -> {
                val propsSet = item as? GamePropsPosSet ?: return
                holder.getViewOrNull<TextView>(R.id.tvTitle)?.apply {
                    // The title puts the number of props between two decoded text pieces. An empty
                    // list shows a count of 0.
                    text = StringDecoder.decrypt("") + propsSet.gamePropsPosList.size + StringDecoder.decrypt(
                        ""
                    )
                }
                // A fresh LinearLayoutManager and GamePropsAdapter are attached on every bind, so
                // the nested list is rebuilt whenever the row is rebound.
                holder.getViewOrNull<RecyclerView>(R.id.rvProps)?.let { rvProps ->
                    // 创建水平方向的LayoutManager
                    val layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvProps.layoutManager = layoutManager
                    GamePropsAdapter().apply {
                        rvProps.adapter = this@apply
                        // getOrNull means a tap whose position falls outside the nested data is
                        // ignored and does not throw.
                        setOnItemClickListener { adapter, view, position ->
                            val item =
                                adapter.data.getOrNull(position) as? CacheEntry ?: return@setOnItemClickListener
                            callback.onPropsItemClick(item)
                        }
                        // The props are copied into a new mutable list, so the nested adapter owns
                        // its list and does not share the one inside the GamePropsPosSet.
                        setNewInstance(mutableListOf<CacheEntry>().apply {
                            addAll(propsSet.gamePropsPosList)
                        })
                    }
                }
            }

            3 -> {
                // The product list is read from config.config.productList on the ValueHolder
                // model.
                val config = item as? ValueHolder ?: return
                holder.getViewOrNull<RecyclerView>(R.id.rvGameList)?.let { rvGameList ->
                    // 创建网格布局管理器
                    val layoutManager = GridLayoutManager(context, 4) // 4列网格
                    rvGameList.layoutManager = layoutManager
                    GameRecommendAdapter().apply {
                        rvGameList.adapter = this@apply
                        setNewInstance(mutableListOf<AppProduct>().apply {
                            addAll(config.config.productList)
                        })
                        // Inside apply, data refers to the nested GameRecommendAdapter's list, not
                        // to the sidebar's rows. The range check therefore guards indexing into
                        // the product list.
                        setOnItemClickListener { adapter, view, position ->
                            val viewIsValid = DebouncingUtils.isValid(view, 800L)
                            if (!viewIsValid) {
                                return@setOnItemClickListener
                            }
                            if (position < 0 || position >= data.size) {
                                return@setOnItemClickListener
                            }
                            val item = data[position]
                            callback.onGameItemClick(item)
                        }
                    }
                }
            }

            4 -> {
                val dailyCash = item as? RedBagInfo2 ?: return
                holder.getViewOrNull<ImageView>(R.id.ivBg)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decrypt(""))
                        .into(it)
                }
                holder.getViewOrNull<ImageView>(R.id.ivPanelBg)?.let {
                    Glide.with(context)
                        .load(StringDecoder.decrypt(""))
                        .into(it)
                }
                // Two button styles are chosen by todayReceiveStatus: a value above 1, such as 2,
                // takes the first style, and 0 or 1 takes the second. Background, text and text
                // color are all set in both branches, so a recycled holder keeps nothing from its
                // last row.
                holder.getViewOrNull<TextView>(R.id.tvGo)?.let { tvGo ->
                    if (dailyCash.todayReceiveStatus > 1) {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_91ffffff_ffdb2f_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                        // Color.parseColor throws IllegalArgumentException on text it cannot
                        // parse. Each decoded value passed to it must therefore be a color string
                        // such as #RRGGBB.
                        tvGo.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    } else {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_ffdb2f_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                        tvGo.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    }
                }

                // The panel widget binds the RedBagInfo2 itself; this adapter only passes the
                // model on.
                holder.getViewOrNull<GetCashEveryDayPanel>(R.id.getCashEveryDayPanel)?.let {
                    it.bindData(dailyCash)
                }

                // A tap anywhere on the row reports onPanelClick. The callback receives no model,
                // so the host must already hold the daily cash data it needs.
                holder.getViewOrNull<View>(R.id.rootView)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onPanelClick()
                    }
                }
            }

            5 -> {
                val signInData = item as? SignInData ?: return
                holder.getViewOrNull<TextView>(R.id.tvGo)?.let { tvGo ->
                    if (signInData.todaySignInStatus > 1) {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_fff1de_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                        tvGo.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    } else {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3b3_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                        tvGo.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    }
                }
                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let { rvDaySign ->
                    // 创建水平方向的LayoutManager
                    val layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    rvDaySign.layoutManager = layoutManager
                    SignInRewardAdapter().apply {
                        rvDaySign.adapter = this@apply
                        setNewInstance(mutableListOf<SignInData.SignInDay>().apply {
                            addAll(signInData.dayList)
                        })
                        // A tap on any day reports the same onSignInClick as a tap on the row
                        // itself, without the position. The host cannot tell which day was tapped.
                        setOnItemClickListener { adapter, view, position ->
                            val isValid = DebouncingUtils.isValid(view, 800L)
                            if (!isValid) {
                                return@setOnItemClickListener
                            }
                            callback.onSignInClick()
                        }
                    }
                }

                // The whole row also reports onSignInClick, debounced separately from the taps on
                // the nested day list.
                holder.getViewOrNull<View>(R.id.rootView)?.let {
                    ClickUtils.applySingleDebouncing(it) {
                        callback.onSignInClick()
                    }
                }
            }

            6 -> {
                val signInData2 = item as? SignInData2 ?: return

                // For this row only the background and text change with todaySignInStatus. The
                // text color comes from the layout.
                holder.getViewOrNull<TextView>(R.id.tvGo)?.let { tvGo ->
                    if (signInData2.todaySignInStatus > 1) {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_b3ffe3a7_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                    } else {
                        tvGo.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
                        tvGo.setText(StringDecoder.decrypt(""))
                    }
                }

                holder.getViewOrNull<RecyclerView>(R.id.rvDaySign)?.let { rvDaySign ->
                    val layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvDaySign.layoutManager = layoutManager
                    DailyCashRespNewAdapter().apply {
                        rvDaySign.adapter = this@apply
                        setNewInstance(mutableListOf<SignInData2.SignInItem>().apply {
                            addAll(signInData2.respList)
                        })
                        // The tapped position is not passed on; every item reports the same
                        // onDailyCashItemClick after the 800 ms debounce check.
                        setOnItemClickListener { adapter, view, position ->
                            val viewIsValid = DebouncingUtils.isValid(view, 800L)
                            if (!viewIsValid) {
                                return@setOnItemClickListener
                            }
                            callback.onDailyCashItemClick()
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one prop: its image from value, an optional tag and an optional count, all chosen from
     * ttlSeconds and whether meta is present.
     */
    class GamePropsAdapter :
        BaseQuickAdapter<CacheEntry, BaseViewHolder>(R.layout.wan_game_business_item_enhanced_redpacket_sidebar_props) {
        override fun convert(holder: BaseViewHolder, item: CacheEntry) {
            val itemBinding =
                WanGameBusinessItemEnhancedRedpacketSidebarPropsBinding.bind(holder.itemView)
            val propsItemDecrypt = item.meta
            Glide.with(context)
                .load(item.value)
                .into(itemBinding.ivProps)
            // The tag is hidden when ttlSeconds is zero or negative. When it is positive, the tag
            // shows the meta name plus decoded text if meta exists, or decoded text plus the
            // formatted remaining time if it does not. Example: ttlSeconds 3600 with no meta shows
            // formatDuration(3600).
            if (item.ttlSeconds <= 0) {
                itemBinding.tvPropsTag.visibility = View.GONE
            } else {
                if (propsItemDecrypt != null) {
                    itemBinding.tvPropsTag.visibility = View.VISIBLE
                    itemBinding.tvPropsTag.text = propsItemDecrypt.name + StringDecoder.decrypt("")
                } else {
                    itemBinding.tvPropsTag.visibility = View.VISIBLE
                    itemBinding.tvPropsTag.text =
                        StringDecoder.decrypt("") + DisplayFormatter.formatDuration(item.ttlSeconds)
                }
            }
            // The count is shown only when meta is present. Otherwise it is set to INVISIBLE
            // rather than GONE, so it keeps its space and cells with and without a count keep the
            // same layout.
            if (propsItemDecrypt != null) {
                itemBinding.tvNum.visibility = View.VISIBLE
                itemBinding.tvNum.text =
                    StringDecoder.decrypt("") + propsItemDecrypt.number
            } else {
                itemBinding.tvNum.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Binds one recommended game: a level picture with a color placeholder while it loads, a
     * dynamic icon that falls back to a default, and the product name.
     */
    class GameRecommendAdapter :
        BaseQuickAdapter<AppProduct, BaseViewHolder>(R.layout.wan_game_business_item_enhanced_redpacket_sidebar_game) {
        override fun convert(holder: BaseViewHolder, item: AppProduct) {
            holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let {
                ImageLoader.loadImage(it, item.gameLevelPictureUrl, placeholderRes = R.color.action_bar_title_color)
            }
            holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
                ImageLoader.loadImage(it, item.getDynamicIconUrlOrDefault())
            }
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.apply {
                text = item.productName
            }
        }
    }

    /**
     * Styles one sign-in day. The checks run in order: status 2 first, then today equal to 1 with
     * status 1, then omitSignIn equal to 1, then the fallback. Example: a day with status 2 and
     * today 1 takes the first branch, because status 2 is tested before the today check.
     */
    class SignInRewardAdapter :
        BaseQuickAdapter<SignInData.SignInDay, BaseViewHolder>(R.layout.wan_game_business_item_sign_in_reward) {
        override fun convert(holder: BaseViewHolder, item: SignInData.SignInDay) {
            val signInDayBinding = WanGameBusinessItemSignInRewardBinding.bind(holder.itemView)
            signInDayBinding.tvDayDesc.text = item.dayDesc

            // Every branch sets the visibility of all four status views and the colors of the day
            // row. Holders are recycled, so any view left unset would keep the look of whichever
            // day it showed before.
            if (item.status == 2) {
                signInDayBinding.root.setBackgroundResource(R.drawable.wan_game_business_bg_fff6eb_c4_ffdeb8_s1)
                signInDayBinding.tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                signInDayBinding.ivStatus3.visibility = View.INVISIBLE
                signInDayBinding.tvAmountDesc.visibility = View.VISIBLE
                signInDayBinding.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                signInDayBinding.tvAmountDesc.text = item.amountDesc
                signInDayBinding.ivStatus2.visibility = View.VISIBLE
                signInDayBinding.ivStatus2.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_2)
                signInDayBinding.tvStatus1.visibility = View.INVISIBLE
            } else if (item.today == 1 && item.status == 1) {
                signInDayBinding.root.setBackgroundResource(R.drawable.wan_game_business_bg_fd434e_c4)
                signInDayBinding.tvDayDesc.setTextColor(Color.WHITE)
                signInDayBinding.ivStatus3.visibility = View.INVISIBLE
                signInDayBinding.tvAmountDesc.visibility = View.VISIBLE
                signInDayBinding.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                signInDayBinding.tvAmountDesc.text = item.amountDesc
                signInDayBinding.ivStatus2.visibility = View.INVISIBLE
                signInDayBinding.tvStatus1.visibility = View.VISIBLE
                signInDayBinding.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                signInDayBinding.tvStatus1.text = StringDecoder.decrypt("")
            } else {
                // This point is reached only when status is not 2 and the day is not today with
                // status 1. omitSignIn then chooses between the image state and the plain state
                // that shows the amount.
                if (item.omitSignIn == 1) {
                    signInDayBinding.root.setBackgroundResource(R.drawable.wan_game_business_bg_d4a46f_c4)
                    signInDayBinding.tvDayDesc.setTextColor(Color.WHITE)
                    signInDayBinding.ivStatus3.visibility = View.VISIBLE
                    signInDayBinding.ivStatus3.setImageResource(R.mipmap.wan_game_business_img_sign_in_reward_1)
                    signInDayBinding.tvAmountDesc.visibility = View.INVISIBLE
                    signInDayBinding.ivStatus2.visibility = View.INVISIBLE
                    signInDayBinding.tvStatus1.visibility = View.VISIBLE
                    signInDayBinding.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    signInDayBinding.tvStatus1.text = StringDecoder.decrypt("")
                } else {
                    signInDayBinding.root.setBackgroundResource(R.drawable.wan_game_business_bg_ffe3e1_c4_ffb0b0_s1)
                    signInDayBinding.tvDayDesc.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    signInDayBinding.ivStatus3.visibility = View.INVISIBLE
                    signInDayBinding.tvAmountDesc.visibility = View.VISIBLE
                    signInDayBinding.tvAmountDesc.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    signInDayBinding.tvAmountDesc.text = item.amountDesc
                    signInDayBinding.ivStatus2.visibility = View.INVISIBLE
                    signInDayBinding.tvStatus1.visibility = View.VISIBLE
                    signInDayBinding.tvStatus1.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                    signInDayBinding.tvStatus1.text = StringDecoder.decrypt("")
                }
            }
        }
    }

    /**
     * Styles one daily cash item. The checks run in order: reward status 2, then signed with
     * status 1, then status 4, then the fallback. Example: signed with status 4 takes the third
     * branch, while unsigned with status 1 falls through to the fallback.
     */
    class DailyCashRespNewAdapter :
        BaseQuickAdapter<SignInData2.SignInItem, BaseViewHolder>(R.layout.wan_game_business_item_daily_cash_resp_new) {
        override fun convert(holder: BaseViewHolder, item: SignInData2.SignInItem) {
            val itemBinding =
                WanGameBusinessItemDailyCashRespNewBinding.bind(holder.itemView)

            if (item.reward.status == 2) {
                // Status 2 dims the whole item to half opacity. Each other branch sets alpha back
                // to 1 so a recycled holder does not stay dimmed.
                itemBinding.root.alpha = .5f
                itemBinding.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_5)
                itemBinding.tvDayDesc.visibility = View.VISIBLE
                itemBinding.tvAmountDesc.visibility = View.VISIBLE
                itemBinding.tvSignRewardAmount.visibility = View.GONE
                // Text in views that become GONE is also cleared, so stale amounts or messages
                // from a recycled item cannot reappear when a later bind makes the view visible
                // again.
                itemBinding.tvSignRewardAmount.text = ""
                itemBinding.tvDayDesc.text = item.message
                itemBinding.tvAmountDesc.text = item.reward.statusDesc
                itemBinding.tvStatus.text = StringDecoder.decrypt("")
                itemBinding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                itemBinding.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else if (item.signed && item.reward.status == 1) {
                itemBinding.root.alpha = 1f
                itemBinding.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                itemBinding.tvDayDesc.visibility = View.GONE
                itemBinding.tvAmountDesc.visibility = View.GONE
                itemBinding.tvSignRewardAmount.visibility = View.VISIBLE
                itemBinding.tvSignRewardAmount.text = item.reward.signRewardAmount
                itemBinding.tvDayDesc.text = ""
                itemBinding.tvAmountDesc.text = ""
                itemBinding.tvStatus.text = StringDecoder.decrypt("")
                itemBinding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                itemBinding.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_feeabf_fecd73_c39)
            } else if (item.reward.status == 4) {
                itemBinding.root.alpha = 1f
                itemBinding.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_4)
                itemBinding.tvDayDesc.visibility = View.GONE
                itemBinding.tvAmountDesc.visibility = View.GONE
                itemBinding.tvSignRewardAmount.visibility = View.GONE
                itemBinding.tvSignRewardAmount.text = ""
                itemBinding.tvDayDesc.text = ""
                itemBinding.tvAmountDesc.text = ""
                itemBinding.tvStatus.text = StringDecoder.decrypt("")
                itemBinding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                itemBinding.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_d9d9d9_c39)
            } else {
                itemBinding.root.alpha = 1f
                itemBinding.ivBg.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_3)
                itemBinding.tvDayDesc.visibility = View.GONE
                itemBinding.tvAmountDesc.visibility = View.GONE
                itemBinding.tvSignRewardAmount.visibility = View.GONE
                itemBinding.tvSignRewardAmount.text = ""
                itemBinding.tvDayDesc.text = ""
                itemBinding.tvAmountDesc.text = ""
                itemBinding.tvStatus.text = StringDecoder.decrypt("")
                itemBinding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
                itemBinding.tvStatus.setBackgroundResource(R.drawable.wan_game_business_bg_ffe9d2_s1_c39)
            }
        }
    }
}
