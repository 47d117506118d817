/*
 * Full-screen host for the classification page. start packs the source, event id and category id
 * into an Intent. initView then copies them into the arguments of a non-home
 * GameClassificationFragment placed in R.id.container. The fragment reads those arguments later,
 * so they are set before the transaction commits.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameClassificationFullscreenBinding

class GameClassificationActivity : AbstractActivity<PageGameClassificationFullscreenBinding>() {

    companion object Launcher {
        /**
         *
         * @param classificationId 大分类id
         */
        fun start(context: Context, classificationId: Int, from: String, eventId: String) {
            val intent = Intent(context, GameClassificationActivity::class.java)
            intent.putExtra(StringDecoder.decrypt(""), from)
            intent.putExtra(StringDecoder.decrypt(""), eventId)
            intent.putExtra(StringDecoder.decrypt(""), classificationId)
            context.startActivity(intent)
        }
    }


    override fun getBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): PageGameClassificationFullscreenBinding {
        return PageGameClassificationFullscreenBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initView() {
        // false selects the non-home mode, which shows the fragment's back button and search bar.
        val fragment = GameClassificationFragment(false)
        val args = Bundle()
        // A missing category id reads as -1 and missing strings read as empty, so the fragment
        // gets all three arguments even when the Intent lacks them.
        val classificationId =
            intent.getIntExtra(StringDecoder.decrypt(""), -1)
        val from = intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
        val eventId = intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
        args.putString(StringDecoder.decrypt(""), from)
        args.putString(StringDecoder.decrypt(""), eventId)
        args.putInt(StringDecoder.decrypt(""), classificationId)
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // commitAllowingStateLoss lets the replace go through, without throwing, even if the
        // activity state was already saved.
        transaction.commitAllowingStateLoss()
    }

    override fun initData() {

    }
}
