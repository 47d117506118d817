/*
 * Starts the SensorsDataAPI SDK with click, app-start and app-end auto-tracking, and sends custom
 * events through it. initSensorsWithActivity builds an anonymous id, starts the SDK, then
 * registers common properties for later events and sets a user profile. The profile holds device
 * data: total memory rounded up to whole GiB, a value read from a file, screen density, font scale
 * and a flag obtained by reflection. trackEvent and both profile steps use the SDK's shared
 * instance, so they depend on one of the init methods having started it.
 */
package com.biz.base.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AnalyticsManager {

	/**
	 * The instance is created when this holder class is first loaded, which the JVM does once and
	 * thread-safely on the first getInstance call.
	 */
	public static final class SingletonHolder {
		private static final AnalyticsManager instance = new AnalyticsManager();

		private SingletonHolder() {}

		public static AnalyticsManager getInstance() {
			return instance;
		}
	}

	private AnalyticsManager() {}

	public static AnalyticsManager getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * When the app id has an alias, the result is that alias followed by the install id. Otherwise
	 * it is the app id, then a fixed decoded string, then the install id.
	 */
	private String buildAnonymousId(Application application) {
		StringBuilder buffer = new StringBuilder();
		String url = AppContext.lookupAlias(AppContext.getAppId());
		if (!TextUtils.isEmpty(url)) {
			buffer.append(url);
			buffer.append(AppInstallInfo.getInstallId(application));
		} else {
			buffer.append(AppContext.getAppId());
			buffer.append(StringDecoder.decrypt(""));
			buffer.append(AppInstallInfo.getInstallId(application));
		}
		return buffer.toString();
	}

	/**
	 * Returns false below API 21, when a lookup or call yields null, when the result is not a
	 * Boolean, or on any throwable. Otherwise it returns the Boolean from calling an instance
	 * method on the object that a static method of the same class returns.
	 */
	private boolean isReflectionFlagOn() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return false;
			}
			Class clazz = Class.forName(StringDecoder.decrypt(""));
			if (clazz == null) {
				return false;
			}
			Method app = clazz.getDeclaredMethod(StringDecoder.decrypt(""));
			if (app == null) {
				return false;
			}
			Object app1or = app.invoke(null);
			if (app1or == null) {
				return false;
			}
			Method disabled = clazz.getDeclaredMethod(StringDecoder.decrypt(""));
			if (disabled == null) {
				return false;
			}
			Object obj = disabled.invoke(app1or);
			if (obj instanceof Boolean) {
				return (boolean) obj;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the file line by line and skips empty lines. Each line is split at the first delimiter
	 * only; the limit of 2 keeps the rest of the line whole in split[1]. The first line whose
	 * trimmed key matches gives the result. Returns "" when no line matches or on an IOException.
	 */
	public String readPropertyFromFile() {
		String resp = "";
		try {
			FileReader fileReader = new FileReader(StringDecoder.decrypt(""));
			BufferedReader reader = new BufferedReader(fileReader);
			String line;
			while ((line = reader.readLine()) != null) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				String[] split = line.split(StringDecoder.decrypt(""), 2);
				if (TextUtils.equals(split[0].trim(), StringDecoder.decrypt(""))) {
					resp = split[1];
					break;
				}
			}
			reader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Divides total bytes by 2^30 and rounds up, returned as a double string. For example,
	 * 3,900,000,000 bytes gives 3.63, which rounds to "4.0". Returns "" on any exception.
	 */
	public String getTotalMemoryGb(Application application) {
		try {
			ActivityManager activityManager = ContextCompat.getSystemService(application, ActivityManager.class);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			double div = 1024.0 * 1024.0 * 1024.0;
			return String.valueOf(Math.ceil(memoryInfo.totalMem / div));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public void initSensorsWithActivity(Application application, Activity activity) {
		SAConfigOptions options = new SAConfigOptions(AppConfig.getFallbackLabel());
		options.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK |
						SensorsAnalyticsAutoTrackEventType.APP_START |
						SensorsAnalyticsAutoTrackEventType.APP_END
		);

		// 打开调试模式
		options.enableLog(AppContext.isDebug());
		// Set on the options before startWithConfigOptions, which consumes them.
		options.setAnonymousId(buildAnonymousId(application));

		// Starts from the activity when one is given, otherwise from the application.
		if (activity != null) {
			SensorsDataAPI.startWithConfigOptions(activity, options);
		} else {
			SensorsDataAPI.startWithConfigOptions(application, options);
		}

		options.enableSubProcessFlushData();

		try {
			// Registered on the shared instance, so this must follow the start above. An exception
			// here is swallowed, and the profile step below still runs.
			JSONObject properties = new JSONObject();
			properties.put(StringDecoder.decrypt(""), AppContext.getAppId());
			properties.put(StringDecoder.decrypt(""), AppContext.getChannel());
			properties.put(StringDecoder.decrypt(""), AppContext.getVersionName());
			properties.put(StringDecoder.decrypt(""), Build.VERSION.SDK_INT);
			properties.put(StringDecoder.decrypt(""), AppContext.getDeviceId());
			properties.put(StringDecoder.decrypt(""), AppContext.getAppId());
			properties.put(StringDecoder.decrypt(""), AppContext.formatSource(AppContext.getSource()));
			properties.put(StringDecoder.decrypt(""), true);

			// 自定义公共事件属性
			SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
		} catch (Exception e) {
		}

		// Any exception during the puts or the resource reads skips the whole profileSet call.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringDecoder.decrypt(""), AppContext.getAppId());
			jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
			jsonObject.put(StringDecoder.decrypt(""), AppContext.getChannel());
			// The flag from isReflectionFlagOn picks which of two decoded strings is stored.
			jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(isReflectionFlagOn() ? "" : ""));
			jsonObject.put(StringDecoder.decrypt(""), getTotalMemoryGb(application));
			jsonObject.put(StringDecoder.decrypt(""), readPropertyFromFile());

			Resources resources = application.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			float density = dm.density;
			// scaledDensity is density times the user's font scale, so density 3.0 with a font
			// scale of 1.15 gives 3.45.
			float fontScale = dm.scaledDensity;

			jsonObject.put(StringDecoder.decrypt(""), density);
			jsonObject.put(StringDecoder.decrypt(""), fontScale);

			SensorsDataAPI.sharedInstance().profileSet(jsonObject);
		} catch (Exception e) {
		}
	}

	/**
	 * A bare start with no anonymous id, common properties or profile. Its logging follows the
	 * release-build flag instead of the debug flag.
	 */
	public void init(Application application) {
		SAConfigOptions options = new SAConfigOptions(AppConfig.getFallbackLabel());
		options.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK |
						SensorsAnalyticsAutoTrackEventType.APP_START |
						SensorsAnalyticsAutoTrackEventType.APP_END
		);

		// 打开调试模式
		options.enableLog(AppLifecycleManager.getInstance().isReleaseBuild());
		SensorsDataAPI.startWithConfigOptions(application, options);
	}

	public void trackEvent(String eventName, JSONObject properties) {
		trackEvent(eventName, properties, false);
	}

	/**
	 * When resume is true, flush is called right after track so queued events are sent at once. In
	 * debug builds properties must be non-null, because its toString is logged.
	 */
	public void trackEvent(String eventName, JSONObject properties, boolean resume) {
		if (AppContext.isDebug()) {
			Logger.info(StringDecoder.decrypt(""), StringDecoder.decrypt("") + eventName + StringDecoder.decrypt("") + properties.toString());
		}

		SensorsDataAPI.sharedInstance().track(eventName, properties);
		if (resume) {
			SensorsDataAPI.sharedInstance().flush();
		}
	}

}
