/*
 * Builds request URLs and headers: buildUrl joins path parts onto a base, appendQuery adds query
 * parameters through Android's Uri.Builder, and buildAdHead turns AppContext's request header
 * string into a JSONObject. build is only another entry to buildUrl.
 */
package com.biz.base.model;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class UrlBuilder {

    /** Joins a base address and path parts with single slashes; empty parts are skipped. */
    public static String buildUrl(String base, String... parts) {
        StringBuilder url = new StringBuilder(base == null ? "" : base);
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            // Neighbours always end up with exactly one slash between them. Example: base "h/"
            // with parts "/api" and "v1" gives "h/api" (the doubled slash is dropped), then
            // "h/api/v1" (a slash is added). With an empty base, "api" is appended with no leading
            // slash.
            boolean slashEnd = url.length() > 0 && url.charAt(url.length() - 1) == '/';
            boolean slashStart = part.startsWith("/");
            if (slashEnd && slashStart) {
                url.append(part.substring(1));
            } else if (!slashEnd && !slashStart && url.length() > 0) {
                url.append('/').append(part);
            } else {
                url.append(part);
            }
        }
        return url.toString();
    }

    public static String build(String base, String... parts) {
        return buildUrl(base, parts);
    }

    public static String appendQuery(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Falls back to an empty object when the header string is not valid JSON, so callers can still
     * put fields on the result.
     */
    public static JSONObject buildAdHead(Context context) {
        try {
            return new JSONObject(AppContext.createRequestHeader(context));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
