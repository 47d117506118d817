package com.biz.base.model;

import com.yao.guang.base.beans.ali.AliLoginResult;

public interface AliLoginCallback {
    void onFailure(String errorMsg);

    void onSuccess(AliLoginResult aliLoginResult);
}
