// Stand-in for the app maker's request codec (com.yao.guang): sign = MD5 hex of the JSON, encrypt = Base64.
package com.yao.guang.convert;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Convert {
    public static String sign(JSONObject json) {
        return EncryptUtils.encryptMD5ToString(json.toString()).toLowerCase();
    }

    public static String encrypt(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
