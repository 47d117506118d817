// Stand-in for GSYVideoPlayer (not served by a registry): the player's event callback, all no-ops to override.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {}
    public void onAutoComplete(String url, Object... objects) {}
    public void onPlayError(String url, Object... objects) {}
    public void onClickSeekbar(String url, Object... objects) {}
    public void onClickSeekbarFullscreen(String url, Object... objects) {}
}
