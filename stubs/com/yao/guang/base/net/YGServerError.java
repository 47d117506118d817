// Stand-in for the app maker's SDK (com.yao.guang): a server error carrying the server's code.
package com.yao.guang.base.net;

import com.android.volley.VolleyError;

public class YGServerError extends VolleyError {
    private final int errorCode;

    public YGServerError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
