// Stand-in for GSYVideoPlayer (not served by a registry): a video view that inflates getLayoutId(), puts a
// TextureView into the "surface_container" view, plays its URL through GSYVideoManager's ExoPlayer and
// moves through the player states (setStateAndUi) with progress updates; a tap on the video pauses/resumes.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PLAYING_BUFFERING_START = 3, CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mOriginUrl = "", mTitle = "", mPlayTag = "";
    protected int mPlayPosition = -1;
    protected boolean mLooping, mCache, mIsTouchWiget = true, mIfCurrentIsFullscreen;
    protected GSYSampleCallBack mVideoAllCallBack;
    protected ViewGroup mTextureViewContainer;
    protected View mThumbImageViewLayout;
    protected Surface mSurface;
    private boolean firstFrame;
    private final Runnable progressTask = new Runnable() {
        @Override public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return;
            int dur = getDuration(), pos = getCurrentPositionWhenPlaying();
            setProgressAndTime(dur > 0 ? pos * 100 / dur : 0, getGSYVideoManager().getBufferedPercentage(), pos, dur, false);
            postDelayed(this, 300);
        }
    };

    public StandardGSYVideoPlayer(Context context) { super(context); init(context); }
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) { super(context); mIfCurrentIsFullscreen = fullFlag; init(context); }
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    /**
     * This returns zero here, so a plain instance inflates nothing and uses itself as the surface
     * container; the library's class returns its own standard layout with play button, seek bar
     * and title.
     */
    public int getLayoutId() { return 0; }

    protected void init(Context context) {
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);
        int id = getResources().getIdentifier("surface_container", "id", context.getPackageName());
        mTextureViewContainer = id != 0 ? findViewById(id) : null;
        if (mTextureViewContainer == null) mTextureViewContainer = this;
        mTextureViewContainer.setOnTouchListener(this);
        int thumb = getResources().getIdentifier("thumb", "id", context.getPackageName());
        if (thumb != 0) mThumbImageViewLayout = findViewById(thumb);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // touch/seek state of the control view: a drag across the video seeks, a tap or double tap pauses/resumes
    protected boolean mTouchingProgressBar, mHadPlay, mChangePosition, mChangeVolume, mBrightness, mIsTouchWigetFull = true, mHideKey, mShowVKey;
    protected float mDownX, mDownY, mBrightnessData = -1f;
    protected int mSeekTimePosition;
    /**
     * The detector gets a listener with no overrides, and onTouch never feeds it events, so
     * touches never reach touchDoubleUp or the touchSurface methods in this class; in the library,
     * taps and drags on the surface go through them.
     */
    protected final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());

    protected boolean isCurrentMediaListener() { return isCurrentPlayer(); }
    protected void startProgressTimer() { removeCallbacks(progressTask); post(progressTask); }
    protected void cancelProgressTimer() { removeCallbacks(progressTask); }
    /**
     * This is a no-op here; the library hides the control bar after a delay.
     */
    protected void startDismissControlViewTimer() {}
    protected void cancelDismissControlViewTimer() {}
    protected void loopSetProgressAndTime() { setProgressAndTime(0, 0, 0, getDuration(), true); }
    protected void showDragProgressTextOnSeekBar(boolean fromUser, int progress) { if (fromUser) mSeekTimePosition = progress * getDuration() / 100; }
    protected void touchSurfaceDown(float x, float y) { mDownX = x; mDownY = y; mChangePosition = mChangeVolume = mBrightness = false; }
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > 80 && absDeltaX >= absDeltaY) { mChangePosition = mHadPlay; mSeekTimePosition = getCurrentPositionWhenPlaying(); }
    }
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition && getWidth() > 0) mSeekTimePosition = Math.max(0, Math.min(getDuration(), getCurrentPositionWhenPlaying() + (int) (deltaX * getDuration() / getWidth())));
    }
    protected void touchSurfaceUp() { if (mChangePosition) getGSYVideoManager().seekTo(mSeekTimePosition); }
    protected void touchDoubleUp(MotionEvent e) { onClickUiToggle(); }
    protected void onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
        else if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) startPlayLogic();
    }

    /**
     * The cache flag is only stored: startPlayLogic plays the URL straight through ExoPlayer with
     * no caching, unlike the library's cache-while-playing option.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLooping(boolean looping) { mLooping = looping; }
    public void setPlayTag(String tag) { mPlayTag = tag; }
    public void setPlayPosition(int position) { mPlayPosition = position; }
    public void setIsTouchWiget(boolean touch) { mIsTouchWiget = touch; }
    public void setVideoAllCallBack(GSYSampleCallBack callBack) { mVideoAllCallBack = callBack; }
    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }
    public GSYVideoManager getGSYVideoManager() { return GSYVideoManager.instance(); }
    public int getDuration() { return (int) getGSYVideoManager().getDuration(); }
    public int getCurrentPositionWhenPlaying() { return isCurrentPlayer() ? (int) getGSYVideoManager().getCurrentPosition() : 0; }
    public int getCurrentState() { return mCurrentState; }
    private boolean isCurrentPlayer() { return getGSYVideoManager().listener() == this; }

    /** Starts playing this view's URL (any other view playing stops). */
    public void startPlayLogic() {
        if (mOriginUrl == null || mOriginUrl.isEmpty()) return;
        firstFrame = false;
        mHadPlay = true;
        getGSYVideoManager().prepare(getContext(), this, mOriginUrl, mLooping, mPlayTag, mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        addTextureView();
    }

    public void onVideoPause() { if (isCurrentPlayer()) { getGSYVideoManager().pause(); setStateAndUi(CURRENT_STATE_PAUSE); } }
    public void onVideoResume() { if (isCurrentPlayer()) { getGSYVideoManager().start(); setStateAndUi(CURRENT_STATE_PLAYING); } }
    public void release() { if (isCurrentPlayer()) GSYVideoManager.releaseAllVideos(); }

    private void addTextureView() {
        TextureView tv = new TextureView(getContext());
        tv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                mSurface = new Surface(st);
                if (isCurrentPlayer()) getGSYVideoManager().setDisplay(mSurface);
                onSurfaceAvailable(mSurface);
            }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (isCurrentPlayer()) getGSYVideoManager().setDisplay(null);
                return true;
            }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) {}
        });
        if (mTextureViewContainer != this) mTextureViewContainer.removeAllViews();
        mTextureViewContainer.addView(tv, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void onSurfaceAvailable(Surface surface) {}
    protected void onSurfaceUpdated(Surface surface) {}

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) post(progressTask);
        else if (state == CURRENT_STATE_NORMAL) { resetProgressAndTime(); setViewShowState(mThumbImageViewLayout, VISIBLE); }
        else if (state == CURRENT_STATE_AUTO_COMPLETE) setProgressAndTime(100, 100, getDuration(), getDuration(), true);
    }

    protected void setViewShowState(View view, int visibility) { if (view != null) view.setVisibility(visibility); }
    protected void resetProgressAndTime() { setProgressAndTime(0, 0, 0, getDuration(), false); }
    /**
     * This is empty here, so no seek bar or time text moves unless a subclass overrides it; the
     * library's standard view updates its own progress bar and time labels from these values.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {}

    // called by GSYVideoManager
    public void onPrepared() {
        if (mCurrentState == CURRENT_STATE_PREPAREING && mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        if (mCurrentState != CURRENT_STATE_PAUSE) setStateAndUi(CURRENT_STATE_PLAYING);
    }
    public void onBufferingStart() { if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START); }
    public void onPlayingChanged(boolean playing) { if (playing && mCurrentState != CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PLAYING); }
    public void onFirstFrame() { if (!firstFrame) { firstFrame = true; onSurfaceUpdated(mSurface); } }
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }
    public void onCompletion() { setStateAndUi(CURRENT_STATE_NORMAL); if (mTextureViewContainer != this) mTextureViewContainer.removeAllViews(); }
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // A tap pauses, resumes or starts playback here; in the library, a single tap on the
        // surface shows or hides the controls, and the start button does the toggling.
        if (v == mTextureViewContainer && mIsTouchWiget && event.getAction() == MotionEvent.ACTION_UP) {
            if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
            else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
            else if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) startPlayLogic();
        }
        return mIsTouchWiget;
    }
}
