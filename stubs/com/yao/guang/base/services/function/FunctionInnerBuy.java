// Stand-in for the app maker's in-app purchase (com.yao.guang): answers unpaid; only a test may set paid.
package com.yao.guang.base.services.function;

import android.app.Activity;

public class FunctionInnerBuy {

    /** Set by a test only: then purchases succeed. */
    public static boolean paidForTest;

    private static int orderSeq;

    public interface Callback<T> {
        void invoke(T value);
    }

    public static class BuyParams {
        private String commodityId;
        private int commodityNum;
        private String extra;

        public void setCommodityId(String commodityId) { this.commodityId = commodityId; }
        public void setCommodityNum(int commodityNum) { this.commodityNum = commodityNum; }
        public void setExtra(String extra) { this.extra = extra; }
        public String getCommodityId() { return commodityId; }
    }

    public static class BuyResult {
        private final String orderId;

        public BuyResult(String orderId) { this.orderId = orderId; }

        public String getOrderId() { return orderId; }
    }

    public static class BuyError {
        private final int code;
        private final String message;

        public BuyError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() { return code; }
        public String getMessage() { return message; }
    }

    public void startInnerBuy(Activity activity, int payMode, BuyParams params,
                              Callback<BuyResult> onSuccess, Callback<BuyError> onError) {
        if (paidForTest) {
            onSuccess.invoke(new BuyResult(params.getCommodityId() + "-" + (++orderSeq)));
        } else {
            onError.invoke(new BuyError(-1, "unpaid"));
        }
    }
}
