// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

public class AdResult {
    private final boolean success;

    public AdResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() { return success; }
}
