/*
 * Hosts a GameBusinessFragment built from intent extras. startGame packs the type, game id and
 * name into the intent. onCreate inflates the layout, and requestGame turns those extras into a
 * fragment placed in fragment_container. onOpenOtherGame rewrites the id and name extras on the
 * current intent and reruns requestGame, swapping the game in place. The companion flag isCreate
 * is set in onCreate and cleared in onDestroy.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.biz.base.model.GameLog
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment

/**
 * @Description 游戏业务界面
 */
class GameBusinessActivity : GameContainerActivity() {

    /**
     * Stays null until initialGame matches a known type; getGameFragment exposes it to the base
     * class.
     */
    private var gameBusinessFragment: GameBusinessFragment? = null

    private fun initialGame() {
        val type = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        // Only the two decoded type values build a fragment. Any other or missing type leaves
        // gameBusinessFragment as it was, so requestGame reuses the previous fragment or does
        // nothing.
        when (type) {
            StringDecoder.decode(""), StringDecoder.decode("") -> initialNormalGame()
        }
    }

    private fun initialNormalGame() {
        val gameAppId = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val gameName = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val type = intent.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        // Stores the type on the property inherited from GameContainerActivity.
        this.type = type
        val fragment = GameBusinessFragment()
        val bundle = Bundle()
        bundle.putString(StringDecoder.decode(""), type)
        bundle.putString(StringDecoder.decode(""), gameAppId)
        bundle.putString(StringDecoder.decode(""), gameName)
        fragment.arguments = bundle
        gameBusinessFragment = fragment
    }

    private fun requestGame() {
        initialGame()
        gameBusinessFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                // Replace removes whatever the container holds, so opening another game swaps the
                // fragment instead of stacking it.
                replace(R.id.fragment_container, it)
            }.commitAllowingStateLoss()
        }
    }

    override fun getGameFragment(): GameContainerFragment? {
        return gameBusinessFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag lives in the companion and is shared by all instances, so destroying any
        // instance clears it.
        isCreate = true
        setContentView(R.layout.wan_game_business_activity_game_business)
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        isCreate = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is only logged. setIntent is not called, so the extras and the fragment
        // stay unchanged.
        GameLog.instance.trackEvent(StringDecoder.decode("") + intent)
    }

    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // Mutates the current intent so initialNormalGame reads the new id and name; the type
        // extra is kept.
        intent.putExtra(StringDecoder.decode(""), gameAppId)
        intent.putExtra(StringDecoder.decode(""), gameAppName)
        requestGame()
    }

    companion object {
        var isCreate = false

        fun startGame(context: Context, type: String, gameAppId: String, gameName: String) {
            val intent = Intent(context, GameBusinessActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), type)
            intent.putExtra(StringDecoder.decode(""), gameAppId)
            intent.putExtra(StringDecoder.decode(""), gameName)
            // Needed because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
