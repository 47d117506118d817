/*
 * Shows a web game full screen in a GameWebFragmentImp, with its URL taken from an intent extra.
 * The navigation bar is hidden before the layout is set and again on each focus gain. The action
 * bar with a back button is shown only when a title extra is present.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.biz.base.model.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.daltatix.yhyyb.game.bussiness.widget.CommonActionBar

class GameWebActivity : AppCompatActivity() {
    private lateinit var mActionBar: CommonActionBar
    private lateinit var mTopSpace: View

    private lateinit var mGameFragment: GameWebFragment

    private fun hideVirtualButton() {
        try {
            // Failures are only printed, so the activity still opens with the bar visible.
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mActionBar = findViewById<CommonActionBar>(R.id.action_bar)!!
        mTopSpace = findViewById<View>(R.id.top_space)!!
        // The top spacer is half the status-bar height.
        mTopSpace.layoutParams.height = BarUtils.getStatusBarHeight() / 2
        val title = intent.getStringExtra(StringDecoder.decode(""))
        // Without a title extra, the action bar keeps the visibility set in the layout.
        if (title != null) {
            mActionBar.visibility = View.VISIBLE
            mActionBar.setTitle(title)
            mActionBar.setBackClickListener {
                finish()
                // The click is reported to Sensors tracking after finish is requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        // May be null; a null URL is passed into the fragment's arguments as is.
        val gameUrl = intent.getStringExtra(StringDecoder.decode(""))

        mGameFragment = GameWebFragmentImp()
        val bundle = Bundle()
        bundle.putString(StringDecoder.decode(""), gameUrl)
        mGameFragment.arguments = bundle

        // The fragment is added, not replaced, and a new one is created on every onCreate.
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, mGameFragment)
                .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideVirtualButton()
        setContentView(R.layout.wan_game_business_activity_game_web)
        initView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system can show the navigation bar again while focus is lost, for example under a
        // dialog, so it is hidden again when focus returns.
        if (hasFocus) {
            hideVirtualButton()
        }
    }
}
