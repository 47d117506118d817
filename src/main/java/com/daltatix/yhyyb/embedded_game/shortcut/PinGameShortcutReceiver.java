/*
 * Handles a single broadcast action for pinned game shortcuts. It needs both a game id and a game
 * name; with both present it logs them, shows a toast with the name and passes the id, the name
 * and an optional third extra to ShortcutHelper.finishShortcut.
 */
package com.daltatix.yhyyb.embedded_game.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.ShortcutHelper;
import com.biz.base.model.Logger;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Objects;

public class PinGameShortcutReceiver extends BroadcastReceiver {
    public static final String pinShortcutAction = StringDecoder.decrypt("");

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Analytics tracking runs first, so broadcasts that are later ignored are still recorded.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        // Objects.equals handles a null action, which is simply ignored.
        if (!Objects.equals(intent.getAction(), pinShortcutAction)) {
            return;
        }
        String gameId = intent.getStringExtra(StringDecoder.decrypt(""));
        String gameName = intent.getStringExtra(StringDecoder.decrypt(""));
        if (StringUtils.isEmpty(gameId) || StringUtils.isEmpty(gameName)) {
            return;
        }
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameId + StringDecoder.decrypt("") + gameName);
        ToastUtils.showShort(gameName + StringDecoder.decrypt(""));
        // null2Length0 turns a missing third extra into "", so finishShortcut never gets null
        // there.
        ShortcutHelper.finishShortcut(gameId, gameName, StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decrypt(""))));
    }
}
