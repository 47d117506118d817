// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

import java.util.HashMap;
import java.util.Map;

public class AdSdkConfig {
    public final Map<String, Object> values;

    private AdSdkConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String key, Object value) { v.put(key, value); return this; }
        public Builder setReleaseMode(boolean b) { return put("releaseMode", b); }
        public Builder setStatusCode(int c) { return put("statusCode", c); }
        public Builder setAppName(String s) { return put("appName", s); }
        public Builder setAutoInit(boolean b) { return put("autoInit", b); }
        public Builder setPreloadEnabled(boolean b) { return put("preload", b); }
        public Builder setAppKey(String s) { return put("appKey", s); }
        public Builder setAppToken(String s) { return put("appToken", s); }
        public Builder setMediaId(String s) { return put("mediaId", s); }
        public Builder setSubChannel(String s) { return put("subChannel", s); }
        public Builder setOaid(String s) { return put("oaid", s); }
        public Builder setUserTag(String s) { return put("userTag", s); }
        public Builder setChannel(String s) { return put("channel", s); }
        public Builder setProductId(String s) { return put("productId", s); }
        public Builder setTimeoutSeconds(int t) { return put("timeout", t); }
        public Builder setResultListener(AdResultListener l) { return put("resultListener", l); }
        public Builder setReleaseLog(boolean b) { return put("releaseLog", b); }
        public Builder setTags(String[] tags) { return put("tags", tags); }
        public AdSdkConfig build() { return new AdSdkConfig(v); }
    }
}
