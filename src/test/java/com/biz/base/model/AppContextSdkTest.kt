/*
 * Exercises AppContext's WeChat and Alipay sign-in and its in-app purchase against SceneSdk. The
 * wxAccount and aliAccount fields of SceneSdk decide what a sign-in returns. Callbacks are read
 * straight after each call, so these paths must answer during the call. reset clears both accounts
 * after each test so a handed account cannot carry into the next one.
 */
package com.biz.base.model

import android.app.Activity
import com.yao.guang.SceneSdk
import com.yao.guang.base.beans.UserInfo
import com.yao.guang.base.beans.ali.AliLoginResult
import com.yao.guang.base.beans.wx.WxLoginResult
import com.yao.guang.base.services.function.FunctionInnerBuy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The maker's SDK through AppContext: sign-in fails unless an account was handed over; purchases answer unpaid. */
@RunWith(RobolectricTestRunner::class)
class AppContextSdkTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @After
    fun reset() {
        SceneSdk.wxAccount = null
        SceneSdk.aliAccount = null
    }

    /**
     * Returns the result delivered during the call, or null if no result arrived before the call
     * returned.
     */
    private fun wxLogin(): WxLoginResult? {
        var result: WxLoginResult? = null
        AppContext.loginWithWx(activity, object : WxLoginCallback {
            override fun onUserInfo(userInfo: UserInfo?) {}
            override fun onWxResult(wxLoginResult: WxLoginResult?) { result = wxLoginResult }
        })
        return result
    }

    @Test
    fun signInFailsWithoutAccountAndKeepsHandedAccount() {
        // With no account handed over, a result still comes, but it is not a success.
        assertFalse(wxLogin()!!.isSuccess)
        var aliError: String? = null
        AppContext.loginWithAli(activity, object : AliLoginCallback {
            override fun onFailure(errorMsg: String?) { aliError = errorMsg }
            override fun onSuccess(aliLoginResult: AliLoginResult?) {}
        })
        // The Alipay path reports its failure through onFailure with the text "no account".
        assertEquals("no account", aliError)
        SceneSdk.wxAccount = WxLoginResult(true, null, "open-1", "union-1", null)
        assertEquals("open-1", wxLogin()!!.openId)
        // The handed account's openId comes back both in the sign-in result and from getAccount.
        assertEquals("open-1", AppContext.getAccount().openId)
    }

    @Test
    fun purchaseAnswersUnpaid() {
        var error: FunctionInnerBuy.BuyError? = null
        var paid: FunctionInnerBuy.BuyResult? = null
        // startInnerBuy for commodity c1 calls only the error callback, with code -1. The success
        // callback is never called.
        AppContext.getFunctionInnerBuy()!!.startInnerBuy(activity, 1, FunctionInnerBuy.BuyParams().apply { setCommodityId("c1") },
            { paid = it }, { error = it })
        assertNull(paid)
        assertEquals(-1, error!!.code)
    }
}
