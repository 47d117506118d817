/*
 * Plays raw sound resources through one SoundPool limited to three streams at once. Loading is
 * asynchronous: each load call stores a callback under its sample id, and the pool's single
 * listener hands each completion to that callback. The callback plays the sound and stores the
 * stream id under the resource id, so pause, resume and stop can reach it later. Playing the same
 * resource again replaces its stored stream id.
 */
package com.biz.base.model;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundPlayer {

	private static final String TAG = StringDecoder.decrypt("");
	private static final int MAX_STREAMS = 3;
	private final SoundPool soundPool;
	private final Context context;
	/**
	 * Maps each raw resource id to the stream id of its latest playback.
	 */
	private final HashMap<Integer, Integer> streamIds = new HashMap<>();
	// The pool has one load listener: each pending load keeps its own, by sample id
	private final HashMap<Integer, SoundPool.OnLoadCompleteListener> pendingLoads = new HashMap<>();

	public SoundPlayer(Context context) {
		this.context = context;

		soundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.build();
		soundPool.setOnLoadCompleteListener((sp, sampleId, status) -> {
			SoundPool.OnLoadCompleteListener listener = pendingLoads.remove(sampleId);
			if (listener != null) listener.onLoadComplete(sp, sampleId, status);
		});
	}

	private void playLoopedAndTrack(int soundId, int loops, int rawResId,
					SoundPool sp, int sampleId, int status) {
		// A non-zero status means the load failed, so nothing plays and no stream is recorded.
		if (status != 0) return;
		// In SoundPool, a loop count of -1 repeats forever and 0 plays once. Both volumes, the
		// priority and the rate are all 1.
		int streamId = sp.play(soundId, 1, 1, 1, loops, 1);
		streamIds.put(rawResId, streamId);
	}

	private void playAndTrack(int soundId, int rawResId, SoundPool sp, int sampleId, int status) {
		if (status != 0) return;
		int streamId = sp.play(soundId, 1, 1, 1, 0, 1);
		streamIds.put(rawResId, streamId);
	}

	public void pause(int nameRes) {
		if (soundPool != null) {
			Integer streamId = streamIds.get(nameRes);
			if (streamId != null) {
				soundPool.pause(streamId);
			}
		}
	}

	public void loadAndPlay(int rawResId) {
		int soundId = soundPool.load(context, rawResId, 1);
		// Stored once load has returned the sample id. If a load finished before this put, the
		// listener finds no callback and that sound never plays.
		pendingLoads.put(soundId, (sp, sampleId, status) -> {
			playAndTrack(soundId, rawResId, sp, sampleId, status);
		});
	}

	public void loadAndPlayLooped(int rawResId, int loops) {
		int soundId = soundPool.load(context, rawResId, 1);
		pendingLoads.put(soundId, (sp, sampleId, status) -> {
			playLoopedAndTrack(soundId, loops, rawResId, sp, sampleId, status);
		});
	}

	public void release() {
		Log.d(TAG, StringDecoder.decrypt(""));
		if (null != soundPool) {
			// After release the pool cannot be used again, and the stored stream ids are left in
			// the map.
			soundPool.autoPause();
			soundPool.release();
		}
	}

	public void resume(int nameRes) {
		if (soundPool != null) {
			Integer streamId = streamIds.get(nameRes);
			if (streamId != null) {
				soundPool.resume(streamId);
			}
		}
	}

	public void stop(int nameRes) {
		if (soundPool != null) {
			Integer streamId = streamIds.get(nameRes);
			if (streamId != null) {
				soundPool.stop(streamId);
			}
		}
	}

}
