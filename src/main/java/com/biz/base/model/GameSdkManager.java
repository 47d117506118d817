/*
 * Wraps one process-wide instance around the game business SDK, and nearly every method forwards
 * its arguments unchanged to GameBusinessSdk.INSTANCE, often under a name unlike the SDK call it
 * makes, so read each body to know what it triggers. initSdk and initGameProcess derive the same
 * debug and release flags from AppLifecycleManager and hand them to the main SDK and to the
 * game-process SDK. The only state kept here is the initialized flag, which callers set and read
 * themselves.
 */
package com.biz.base.model;

import android.app.Application;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;
import org.greenrobot.eventbus.EventBus;

public class GameSdkManager {
	/**
	 * Neither init method writes this flag, so isInitialized reports true only after some caller
	 * has passed true to setInitialized.
	 */
	private boolean initialized = false;

	private GameSdkManager() {
	}

	public static GameSdkManager getInstance() {
		// The holder class is initialized on this first call, and that is when the single instance
		// gets created.
		return InstanceHolder.getInstance();
	}

	public void registerListener(CoreReadyListener listener) {
		GameBusinessSdk.INSTANCE.addGameListener(listener);
	}

	public int getState() {
		// Returns the SDK's game count, not a status code.
		return GameBusinessSdk.INSTANCE.getGameCount();
	}

	public boolean isLoggedIn() throws RemoteException {
		return GameBusinessSdk.INSTANCE.isGameRunning();
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void initSdk(Application app) {
		// Status code 1 is the only value that turns debug off; any other code, including 0, turns
		// it on.
		boolean isDebug = AppLifecycleManager.getInstance().getStatusCode() != 1;
		// One value feeds both setReleaseBuild and setCheckBaseRoot below.
		boolean checkBaseRoot = AppLifecycleManager.getInstance().isReleaseBuild();
		GameSdkConfig flags = new GameSdkConfig.Builder()
				.setReleaseBuild(checkBaseRoot)
				.setDebug(isDebug)
				.setCheckBaseRoot(checkBaseRoot)
				.setAppId(StringDecoder.decrypt(""))
				.setAppKey(StringDecoder.decrypt(""))
				.setAppSecret(StringDecoder.decrypt(""))
				.setChannel(StringDecoder.decrypt(""))
				.setPackageName(StringDecoder.decrypt(""))
				.setVersionCode(2041)
				.setHostBridge(new HostBridgeImpl())
				.build();
		GameBusinessSdk.INSTANCE.init(app, flags);
	}

	public void initGameProcess(Application app) {
		boolean isDebug = AppLifecycleManager.getInstance().getStatusCode() != 1;
		boolean checkBaseRoot = AppLifecycleManager.getInstance().isReleaseBuild();
		// Gets the same flags as initSdk, with the release flag in the first and third positions
		// and debug in the second, but no credentials or host bridge.
		GameBusinessGameProcessSdk.INSTANCE.init(
				app,
				new AppFlags(checkBaseRoot, isDebug, checkBaseRoot)
		);
	}

	public boolean isOnline() {
		return GameBusinessSdk.INSTANCE.isProcessRunning();
	}

	public void release() {
		GameBusinessSdk.INSTANCE.showResetActivity();
	}

	/**
	 * From here to reset, each method passes its arguments unchanged to one SDK notification, with
	 * no checks on this side.
	 */
	public void setChannel(String arg) {
		GameBusinessSdk.INSTANCE.notifyAdMessage(arg);
	}

	public void setUserInfo(boolean value, String categoryId) {
		GameBusinessSdk.INSTANCE.notifyAdPlayed(value, categoryId);
	}

	public void reportAmount(double score, String outerType) {
		GameBusinessSdk.INSTANCE.notifyAdRevenue(score, outerType);
	}

	public void setDebugFlag(boolean isDebug, String debugMessage) {
		GameBusinessSdk.INSTANCE.notifyAdChanged(isDebug, debugMessage);
	}

	public void configure(boolean gameId, boolean gameName, boolean voiceDesp, boolean gameImg, String gameTag) {
		GameBusinessSdk.INSTANCE.notifyAdResult(gameId, gameName, voiceDesp, gameImg, gameTag);
	}

	public void setAppInfo(@NonNull String key, @NonNull String value) {
		GameBusinessSdk.INSTANCE.sendContainerMessage(key, value);
	}

	public void reset() {
		GameBusinessSdk.INSTANCE.notifyAdDismissed();
	}

	public void attach(Application baseContext) {
		GameBusinessSdk.INSTANCE.preInit(baseContext);
	}

	public void unregisterListener(CoreReadyListener coreReadyListener) {
		GameBusinessSdk.INSTANCE.removeGameListener(coreReadyListener);
	}

	public void startGame(String gameId, String gameName) {
		// The event is posted on the caller's thread before the SDK call, which is handed to the
		// UI thread.
		EventBus.getDefault().post(new GameAppInfo2(gameId, gameName));
		ThreadUtils.runOnUiThread(() -> GameBusinessSdk.INSTANCE.sendContainerData(gameId, gameName));
	}

	public void stopGame(String gameId, String gameName) {
		// Posts the same event type and fields as startGame, so only the SDK call tells stop from
		// start.
		EventBus.getDefault().post(new GameAppInfo2(gameId, gameName));
		ThreadUtils.runOnUiThread(() -> GameBusinessSdk.INSTANCE.sendContainerEvent(gameId, gameName));
	}

	public void setInitialized(boolean arg) {
		this.initialized = arg;
	}

	private static final class InstanceHolder {
		private static final GameSdkManager INSTANCE = new GameSdkManager();

		private InstanceHolder() {
		}

		public static GameSdkManager getInstance() {
			return INSTANCE;
		}
	}

	public void clearData() {
		GameBusinessSdk.INSTANCE.startServices();
	}

	public void setOption(String gameId, boolean gameStopped) {
		GameBusinessSdk.INSTANCE.setUserConfig(gameId, gameStopped);
	}
}
