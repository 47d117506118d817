// Stand-in for GSYVideoPlayer (not served by a registry): the one shared ExoPlayer that plays the current
// video view, telling that view its state, errors and first frame.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.Surface;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager implements Player.Listener {
    private static GSYVideoManager instance;
    private ExoPlayer player;
    private StandardGSYVideoPlayer listener;
    private String playTag = "";
    private int playPosition = -1;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    public static void releaseAllVideos() { if (instance != null) instance.releaseMediaPlayer(); }
    /**
     * Only the shared ExoPlayer is paused or resumed here, so the current view keeps its state and
     * progress timer; the library's onPause and onResume go through the current view's
     * onVideoPause and onVideoResume instead.
     */
    public static void onPause() { if (instance != null && instance.player != null) instance.player.pause(); }
    public static void onResume() { if (instance != null && instance.player != null) instance.player.play(); }

    public void prepare(Context context, StandardGSYVideoPlayer view, String url, boolean looping, String tag, int position) {
        if (listener != null && listener != view) listener.onCompletion();
        if (player == null) {
            player = new ExoPlayer.Builder(context.getApplicationContext()).build();
            player.addListener(this);
        }
        listener = view;
        playTag = tag;
        playPosition = position;
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void setDisplay(Surface surface) { if (player != null) player.setVideoSurface(surface); }
    public void start() { if (player != null) player.play(); }
    public void pause() { if (player != null) player.pause(); }
    public void seekTo(long ms) { if (player != null) player.seekTo(ms); }
    public boolean isPlaying() { return player != null && player.isPlaying(); }
    public long getCurrentPosition() { return player != null ? player.getCurrentPosition() : 0; }
    public long getDuration() { return player != null && player.getDuration() > 0 ? player.getDuration() : 0; }
    public int getBufferedPercentage() { return player != null ? player.getBufferedPercentage() : 0; }
    public String getPlayTag() { return playTag; }
    public int getPlayPosition() { return playPosition; }
    public StandardGSYVideoPlayer listener() { return listener; }

    public void releaseMediaPlayer() {
        if (listener != null) listener.onCompletion();
        listener = null;
        playTag = "";
        playPosition = -1;
        if (player != null) { player.release(); player = null; }
    }

    @Override public void onPlaybackStateChanged(int state) {
        if (listener == null) return;
        if (state == Player.STATE_READY) listener.onPrepared();
        else if (state == Player.STATE_BUFFERING) listener.onBufferingStart();
        else if (state == Player.STATE_ENDED) listener.onAutoCompletion();
    }

    @Override public void onIsPlayingChanged(boolean isPlaying) { if (listener != null) listener.onPlayingChanged(isPlaying); }

    @Override public void onPlayerError(PlaybackException error) { if (listener != null) listener.onError(error.errorCode, 0); }

    @Override public void onRenderedFirstFrame() { if (listener != null) listener.onFirstFrame(); }
}
