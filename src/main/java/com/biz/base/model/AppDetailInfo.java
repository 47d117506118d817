/*
 * Holds the signed-in user's fields and builds them from a server JSON object. fromJson lets Gson
 * fill every non-transient field by name from the object's text, then copies the "extra" object
 * across by hand, because Gson skips the transient extra field.
 */
package com.biz.base.model;

import com.google.gson.Gson;

import org.json.JSONObject;

// The signed-in user as the server returns it.
public class AppDetailInfo {
    public String token = "";
    public transient JSONObject extra = new JSONObject();
    public double balance;
    public double scoreMultiplier = 1.0;
    public String avatar = "";
    public String userName = "";
    public String nickname = "";
    public String wxOpenId = "";
    public String wxUnionId = "";
    public String aliUserId = "";
    public String mobile = "";
    public String inviteCode = "";
    public VipSnapshot vipInfo = new VipSnapshot();
    public boolean special;
    public boolean userVip;
    public boolean welfareVip;
    public long round;

    public static AppDetailInfo fromJson(JSONObject json) {
        AppDetailInfo info = new Gson().fromJson(json.toString(), AppDetailInfo.class);
        JSONObject extra = json.optJSONObject("extra");
        // When "extra" is missing or is not an object, extra keeps the empty object from its
        // initializer.
        if (extra != null) {
            info.extra = extra;
        }
        return info;
    }
}
