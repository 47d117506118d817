// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

import android.app.Activity;

public class RewardAd extends AdController {
    public RewardAd(Activity activity, AdUnitId unitId, AdRequest request, AdListener listener) {
        super(activity, new AdRequest(unitId.getId()), null, listener);
    }

    public RewardAd(Activity activity, AdRequest request, AdContainer container) {
        super(activity, request, container, null);
    }

    public RewardAd(Activity activity, AdRequest request, AdContainer container, AdListener listener) {
        super(activity, request, container, listener);
    }
}
