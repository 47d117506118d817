// Stand-in for the app maker's SDK (com.yao.guang): result of its Alipay sign-in.
package com.yao.guang.base.beans.ali;

public class AliLoginResult {
    private String aliUserId;

    public AliLoginResult(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getAliUserId() { return aliUserId; }
}
