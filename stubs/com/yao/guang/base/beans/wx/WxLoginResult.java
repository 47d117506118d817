// Stand-in for the app maker's SDK (com.yao.guang): result of its WeChat sign-in.
package com.yao.guang.base.beans.wx;

import com.yao.guang.base.beans.UserInfo;

public class WxLoginResult {
    private boolean success;
    private String errMsg;
    private String openId;
    private String unionId;
    private UserInfo userInfo;

    public WxLoginResult(boolean success, String errMsg, String openId, String unionId, UserInfo userInfo) {
        this.success = success;
        this.errMsg = errMsg;
        this.openId = openId;
        this.unionId = unionId;
        this.userInfo = userInfo;
    }

    public boolean isSuccess() { return success; }
    public String getErrMsg() { return errMsg; }
    public String getOpenId() { return openId; }
    public String getUnionId() { return unionId; }
    public UserInfo getUserInfo() { return userInfo; }
}
