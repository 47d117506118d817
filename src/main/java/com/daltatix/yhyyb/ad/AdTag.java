// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.daltatix.yhyyb.ad;

public enum AdTag {
    AD_1001("1001", "");

    private final String id;
    private final String des;

    AdTag(String id, String des) {
        this.id = id;
        this.des = des;
    }

    public String getId() { return id; }
    public String getDes() { return des; }
}
