// Stand-in for Umeng share (not served by a registry): the platforms this app shares to, with their app packages.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm");

    public final String packageName;

    SHARE_MEDIA(String packageName) { this.packageName = packageName; }
}
