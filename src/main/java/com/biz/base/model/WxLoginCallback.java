/*
 * Receives WeChat login results; onResp has an empty default, so implementers handle the raw SDK
 * response only when they need it.
 */
package com.biz.base.model;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.wx.WxLoginResult;

public interface WxLoginCallback {
    void onUserInfo(UserInfo userInfo);

    void onWxResult(WxLoginResult wxLoginResult);

    default void onResp(BaseResp baseResp) {
    }
}
