// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

public class RewardInfo extends AdInfo {
    public RewardInfo(String adUnitId) {
        super(adUnitId);
    }

    public Double getAmount() { return 0.0; }
}
