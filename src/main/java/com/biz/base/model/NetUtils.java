/*
 * Static network helpers with no state: a connectivity check, a function that joins multi-valued
 * header maps into single strings, and an extractor for the protocol, host and optional port of a
 * URL.
 */
package com.biz.base.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtils {
    /**
     * Gets the system service named by a decoded string through the application context, so any
     * Context can be passed. Returns true only when an active network exists and reports itself
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decrypt(""));
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Joins each header's values with a decoded separator and then drops the last character. With
     * a one-character separator, [a, b] gives a, the separator, then b, with no trailing
     * separator. A null or empty list maps to an empty string, and each key is copied as is.
     */
    public static Map<String, String> joinHeaderValues(Map<String, List<String>> headers) {
        StringBuilder builder = new StringBuilder();
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> valueList = entry.getValue();
            // One builder is reused for every entry, so it is emptied first; otherwise the
            // previous header's text would carry into this one.
            builder.delete(0, builder.length());
            if (valueList != null && valueList.size() > 0) {
                for (String team : valueList) {
                    builder.append(team);
                    builder.append(StringDecoder.decrypt(""));
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            values.put(entry.getKey(), builder.toString());
        }
        return values;
    }

    /**
     * Returns an empty string for null or empty input, and the input unchanged if it does not
     * parse as a URL. Otherwise it joins the protocol and host with a decoded joiner. It adds a
     * second decoded joiner and the port only when the URL names a port explicitly: getPort
     * returns -1 when none is given, even if the protocol has a default.
     */
    public static String originOf(String uri) {
        if (TextUtils.isEmpty(uri)){
            return "";
        }
        try {
            URL url = new URL(uri);
            int port = url.getPort();
            return url.getProtocol() + StringDecoder.decrypt("") + url.getHost() + (port != -1 ? StringDecoder.decrypt("") + port : "");
        } catch (Exception e){
            return uri;
        }
    }
}
