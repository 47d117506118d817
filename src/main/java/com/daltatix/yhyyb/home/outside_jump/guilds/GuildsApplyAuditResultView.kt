/*
 * A FrameLayout overlay that adds itself to a given layout, shows one line per application and
 * offers one action: the guild button if any application passed, otherwise the search button. Each
 * action calls the callback and then removes the view from its parent. The close button only
 * removes it.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.GuildPass
import com.daltatix.yhyyb.databinding.DialogGuildsApplyAuditResultBinding

/** Shows the results of the user's guild applications: passed ones lead to the guild, refused ones to the search. */
class GuildsApplyAuditResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : FrameLayout(context, attrs, defStyle) {

    interface GuildsApplyAuditResultCallback {
        fun onGuildClick()
        fun onSearchClick()
    }

    /**
     * Optional: the actions still dismiss when no callback is set.
     */
    private var callback: GuildsApplyAuditResultCallback? = null

    fun setCallback(callback: GuildsApplyAuditResultCallback) {
        this.callback = callback
    }

    /**
     * Inflated with attach true, so the layout's root becomes a child of this frame.
     */
    private val binding = DialogGuildsApplyAuditResultBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Hides the view and then detaches it from whatever parent holds it. Nothing happens if it has
     * no parent.
     */
    fun dismiss() {
        visibility = View.GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(layout: FrameLayout, list: List<GuildPass>) {
        // Example: pass values 0 and 1 give passed true, so only tvGuild shows.
        val passed = list.any { it.pass == 1 }
        // A pass equal to 1 marks a line ✓, and any other value shows ✗.
        binding.tvResult.text = list.joinToString("\n") { "${it.guildName} ${if (it.pass == 1) "✓" else "✗"}" }
        binding.tvGuild.visibility = if (passed) View.VISIBLE else View.GONE
        binding.tvSearch.visibility = if (passed) View.GONE else View.VISIBLE
        // The empty listener makes the root consume taps, so they don't reach views under the
        // overlay.
        binding.root.setOnClickListener {}
        ClickUtils.applySingleDebouncing(binding.tvGuild) {
            callback?.onGuildClick()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            callback?.onSearchClick()
            dismiss()
        }
        binding.ivClose.setOnClickListener { dismiss() }
        layout.addView(this)
    }
}
