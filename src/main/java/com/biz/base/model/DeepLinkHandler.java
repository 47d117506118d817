/*
 * Carries a deep link's query values from a launch intent to a later page open. parseDeepLink
 * stores a token and a path when the link's path matches a decoded value; openPendingPage joins
 * that path to the base endpoint and opens it in WzWebViewActivity if the token matches and the
 * result stays under the base. The state is static and shared, so parse must run before open, and
 * a second parse overwrites the first.
 */
package com.biz.base.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.web.WzWebViewActivity;

import java.net.URI;
import java.util.Objects;

public class DeepLinkHandler {

    /**
     * May become null when a query parameter is missing; StringUtils.isEmpty treats null like
     * empty.
     */
    private static String pendingToken = "";
    private static String pendingPath = "";

    public static void parseDeepLink(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null && uri.getPath() != null && uri.getPath().equals(StringDecoder.decrypt(""))) {
                String token = uri.getQueryParameter(StringDecoder.decrypt(""));
                String path = uri.getQueryParameter(StringDecoder.decrypt(""));
                pendingToken = token;
                pendingPath = path;
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + token + StringDecoder.decrypt("") + path);
            }
        } catch (Exception e) {
            // Any failure, such as a null intent, is printed and leaves earlier pending values in
            // place.
            e.printStackTrace();
        }
    }

    // Opens the page remembered by parseDeepLink, then forgets it either way.
    public static void openPendingPage(Activity activity) {
        if (!StringUtils.isEmpty(pendingToken) && !StringUtils.isEmpty(pendingPath) && pendingToken.equals(StringDecoder.decrypt(""))) {
            String url = AppConfig.getBaseEndpoint() + pendingPath;

            if (isUnderBaseEndpoint(url)) {
                WzWebViewActivity.Companion.start(activity, url);
            }
        }
        pendingToken = "";
        pendingPath = "";
    }

    // The outside path must keep the page on the base endpoint's host and inside its folder.
    private static boolean isUnderBaseEndpoint(String url) {
        try {
            // Both sides are normalized so dot segments cannot climb out of the base folder; a
            // malformed URI throws and yields false.
            URI base = new URI(AppConfig.getBaseEndpoint()).normalize();
            URI target = new URI(url).normalize();
            return Objects.equals(base.getScheme(), target.getScheme())
                    && Objects.equals(base.getRawAuthority(), target.getRawAuthority())
                    && target.getRawPath() != null && target.getRawPath().startsWith(base.getRawPath());
        } catch (Exception e) {
            return false;
        }
    }
}
