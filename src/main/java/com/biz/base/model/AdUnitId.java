// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

public class AdUnitId {
    private final String id;

    public AdUnitId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
