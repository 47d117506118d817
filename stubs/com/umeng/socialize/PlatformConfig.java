// Stand-in for Umeng share (not served by a registry): keeps the platform keys and the FileProvider authority.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret, qqId, qqKey, fileProvider;

    public static void setWeixin(String id, String secret) { weixinId = id; weixinSecret = secret; }
    public static void setQQZone(String id, String key) { qqId = id; qqKey = key; }
    public static void setFileProvider(String authority) { fileProvider = authority; }
}
