/*
 * Uses the Umeng share SDK to send a web link, an image or plain text to QQ, WeChat or WeChat
 * Moments from the current activity. Public methods pass either an image path or a drawable
 * resource id to a per-platform dispatcher. The dispatcher chooses the content type: a link first,
 * then an image, then text. Every share is built as a ShareAction and run by share2, whose
 * listener only logs. preInitUmeng and initUmeng configure the SDK, the file provider and the
 * platform keys.
 */
package com.biz.base.model;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
	public static final class SingletonHolder {
		private static final ShareHelper instance = new ShareHelper();

		private SingletonHolder() {}

		public static ShareHelper getInstance() {
			return instance;
		}
	}

	private ShareHelper() {}

	public static ShareHelper getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * Looked up on each call, so a share uses whichever activity AppContext holds at that moment.
	 */
	private Activity currentActivity() {
		return AppContext.getCurrentActivity();
	}

	/**
	 * A non-empty link always gives a web share. With no link and an image path set, the image is
	 * shared. With both empty, only text is sent. title and thumbnail matter only on the link
	 * path.
	 */
	private void dispatchQQShare(String title, String text, String link, String imagePath, int thumbnail) {
		SHARE_MEDIA platform = SHARE_MEDIA.QQ;
		if (!TextUtils.isEmpty(link)) {
			shareWebLink(platform, title, text, link, imagePath, thumbnail);
		} else if (!TextUtils.isEmpty(imagePath)) {
			shareImage(platform, imagePath);
		} else {
			shareText(platform, text);
		}
	}

	/**
	 * Uses the same link, then image, then text choice as dispatchQQShare, aimed at WeChat chat.
	 */
	private void dispatchWeixinShare(String title, String text, String link, String imagePath, int thumbnail) {
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		if (!TextUtils.isEmpty(link)) {
			shareWebLink(platform, title, text, link, imagePath, thumbnail);
		} else if (!TextUtils.isEmpty(imagePath)) {
			shareImage(platform, imagePath);
		} else {
			shareText(platform, text);
		}
	}

	/**
	 * Uses the same choice again, aimed at WeChat Moments.
	 */
	private void dispatchWeixinCircleShare(String title, String text, String link, String imagePath, int thumbnail) {
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		if (!TextUtils.isEmpty(link)) {
			shareWebLink(platform, title, text, link, imagePath, thumbnail);
		} else if (!TextUtils.isEmpty(imagePath)) {
			shareImage(platform, imagePath);
		} else {
			shareText(platform, text);
		}
	}

	/**
	 * The listener callbacks only log, so callers get no success, error or cancel result back.
	 */
	private void share2(ShareAction shareAction) {
		shareAction.setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				Logger.info(StringDecoder.decrypt(""), StringDecoder.decrypt("") + share_media);
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				Logger.error(StringDecoder.decrypt(""), StringDecoder.decrypt("") + throwable.toString());
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				Logger.info(StringDecoder.decrypt(""), StringDecoder.decrypt("") + share_media);
			}

			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Logger.info(StringDecoder.decrypt(""), StringDecoder.decrypt("") + share_media);
			}
		}).share();
	}

	private void shareImage(SHARE_MEDIA platform, String imagePath) {
		Activity activity = currentActivity();
		UMImage image = new UMImage(activity, imagePath);
		// The same path serves as both the full image and its thumbnail.
		UMImage thumbnail = new UMImage(activity, imagePath);

		image.setThumb(thumbnail);

		ShareAction action = new ShareAction(activity)
						.withMedia(image)
						.setPlatform(platform);

		share2(action);
	}

	private void shareText(SHARE_MEDIA platform, String text) {
		Activity activity = currentActivity();
		ShareAction action = new ShareAction(activity)
						.withText(text)
						.setPlatform(platform);

		share2(action);
	}

	private void shareWebLink(SHARE_MEDIA platform, String title, String text, String link, String imagePath, int thumbnail) {
		Activity activity = currentActivity();
		UMWeb web = new UMWeb(link);

		// The title is set only when non-empty, but the description is always set.
		if (!TextUtils.isEmpty(title)) {
			web.setTitle(title);
		}
		web.setDescription(text);

		// Thumbnails are attached only for WeChat targets. An image path wins over a resource id,
		// and an id of 0 or less means no thumbnail.
		boolean isWeixinShare = (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE);
		if (isWeixinShare) {
			if (!TextUtils.isEmpty(imagePath)) {
				UMImage image = new UMImage(activity, imagePath);
				web.setThumb(image);
			} else if (thumbnail > 0) {
				UMImage image = new UMImage(activity, thumbnail);
				web.setThumb(image);
			}
		}

		ShareAction action = new ShareAction(activity).withMedia(web).setPlatform(platform);
		share2(action);
	}

	public void initUmeng(Application application) {
		// Called with the app key, the channel, the phone device type and an empty final argument.
		UMConfigure.init(application, StringDecoder.decrypt(""), AppContext.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
		// The file provider authority is two decoded parts joined together.
		PlatformConfig.setFileProvider(StringDecoder.decrypt("") + StringDecoder.decrypt(""));
		PlatformConfig.setWeixin(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
		PlatformConfig.setQQZone(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
	}

	public void preInitUmeng(Application application) {
		// preInit only records the app key and channel; logging follows the debug flag.
		UMConfigure.preInit(application, StringDecoder.decrypt(""), AppContext.getChannel());
		UMConfigure.setLogEnabled(AppContext.isDebug());
	}

	/**
	 * The int variants pass an empty path so the resource id is used. The WithUrl variants pass
	 * the string as the image path with id 0.
	 */
	public void shareToQQ(String title, String text, String link, int thumbnail) {
		dispatchQQShare(title, text, link, "", thumbnail);
	}

	public void shareToQQWithUrl(String title, String text, String link, String thumbnail) {
		dispatchQQShare(title, text, link, thumbnail, 0);
	}

	public void shareToWeixinCircle(String title, String text, String link, int thumbnail) {
		dispatchWeixinCircleShare(title, text, link, "", thumbnail);
	}

	public void shareToWeixinCircleWithUrl(String title, String text, String link, String thumbnail) {
		dispatchWeixinCircleShare(title, text, link, thumbnail, 0);
	}

	public void shareToWeixin(String title, String text, String link, int thumbnail) {
		dispatchWeixinShare(title, text, link, "", thumbnail);
	}

	public void shareToWeixinWithUrl(String title, String text, String link, String thumbnail) {
		dispatchWeixinShare(title, text, link, thumbnail, 0);
	}

}
