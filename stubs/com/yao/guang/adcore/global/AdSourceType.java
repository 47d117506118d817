// Stand-in for the app maker's ad SDK (com.yao.guang, not served by any registry): ad source kinds.
package com.yao.guang.adcore.global;

public enum AdSourceType {
    REWARD_VIDEO(1), FULL_VIDEO(2), INTERACTION(3), BANNER(4);

    public final int type;

    AdSourceType(int type) {
        this.type = type;
    }
}
