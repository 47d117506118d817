// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

import com.yao.guang.adcore.global.AdSourceType;

public class AdInfo {
    public static class Source {
        public int getType() { return AdSourceType.REWARD_VIDEO.type; }
        public String getSourceType() { return ""; }
        public String getRealSourceType() { return ""; }
    }

    private final String adUnitId;
    private final Source source = new Source();
    boolean completed;

    public AdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public String getAdCodeId() { return adUnitId; }
    public String getAdPlacementId() { return adUnitId; }
    public String getAdRequestId() { return adUnitId; }
    public String getSessionId() { return adUnitId; }
    public String getSourceId() { return ""; }
    public double getEcpm() { return 0.0; }
    public AdSourceType getAdSourceType() { return AdSourceType.REWARD_VIDEO; }
    public Source getAdSource() { return source; }
    public Source getSource() { return source; }
    public Boolean getSameResource() { return false; }
    public boolean isSameResource() { return false; }
    public boolean isRewarded() { return completed; }
    public Boolean getRewardVerified() { return completed; }
    public boolean getRewarded() { return completed; }
    public boolean isCompleted() { return completed; }
    public boolean getVideoCompleted() { return completed; }
}
