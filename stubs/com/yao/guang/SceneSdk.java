// Stand-in for the app maker's SDK entry (com.yao.guang): sign-in fails unless a test/run handed it an account;
// its own pages (debug panel, logout, settings, scene pages) do not exist here and are only logged.
package com.yao.guang;

import android.app.Activity;
import android.util.Log;

import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

public final class SceneSdk {

    /** Accounts the sign-ins hand back; set only by a test or a run. */
    public static WxLoginResult wxAccount;
    public static AliLoginResult aliAccount;

    public static WxLoginResult loginWithWx() {
        return wxAccount != null ? wxAccount : new WxLoginResult(false, "no account", null, null, null);
    }

    /** Null = sign-in failed. */
    public static AliLoginResult loginWithAli() {
        return aliAccount;
    }

    public static void openPage(Activity activity, String page) {
        Log.i("SceneSdk", "page not available: " + page);
    }
}
