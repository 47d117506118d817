package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.biz.base.model.IVerifyService
import com.blankj.utilcode.util.ActivityUtils

/** Game-process service the main-process overlay binds to: it answers whether a game page is up to take the game. */
class GameProcessService : Service() {

    private val verifyStub = object : IVerifyService.VerifyServiceStub() {
        override fun isAllowed(packageName: String?): Boolean =
            ActivityUtils.isActivityExistsInStack(GameProcessActivity::class.java)
    }

    override fun onBind(intent: Intent?): IBinder = verifyStub
}
