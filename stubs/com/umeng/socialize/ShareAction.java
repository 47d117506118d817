// Stand-in for Umeng share (not served by a registry): hands the text, link or image to the chosen
// platform's app with a system send intent and reports to the listener (error when that app is absent).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.File;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }
    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withMedia(UMImage image) { this.image = image; return this; }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName);
            if (web != null) {
                StringBuilder sb = new StringBuilder();
                if (web.title != null) sb.append(web.title).append('\n');
                if (web.description != null) sb.append(web.description).append('\n');
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, sb.append(web.url).toString());
            } else if (image != null && image.path != null && !image.path.startsWith("http")) {
                Uri uri = FileProvider.getUriForFile(activity, PlatformConfig.fileProvider, new File(image.path));
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, image != null ? image.path : text);
            }
            activity.startActivity(intent);
            // Success is reported as soon as the send intent starts, and onCancel is never called,
            // whereas the Umeng SDK reports the result the target app gives back.
            if (listener != null) listener.onResult(platform);
        } catch (ActivityNotFoundException | IllegalArgumentException | NullPointerException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
