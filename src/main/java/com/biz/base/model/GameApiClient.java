/*
 * Wraps each server endpoint of the app in one static method that sends a JSON request and reports
 * the outcome through a ResultCallback as a success flag, a value, a decoded message and an error
 * text. Every method follows the same path: UrlBuilder.buildUrl joins Constants.getBaseEndpoint(),
 * the shared serverUrl segment and a per-method decoded path; a JSONObject body is filled from the
 * arguments; HttpRequest.builder with AppContext's context sends it; and the onSuccess or onError
 * handler turns the reply into a callback. Replies become results through a null-excluding Gson,
 * the kotlinx Json from KotlinxSerializationUtils, ResponseParser, AppDetailInfo.fromJson or
 * direct opt reads. The only shared state is serverUrl and the upload flag in UploadStateStore
 * that one report method reads and sets.
 */
package com.biz.base.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltatix.yhyyb.bean.GameV2BannerBean;
import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean;
import com.daltatix.yhyyb.bean.GameV2CategoryResBean;
import com.daltatix.yhyyb.bean.GameV2CenterBean;
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean;
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean;
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean;
import com.daltatix.yhyyb.bean.GameWidgetResBean;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.GsonExcludeNullFactory;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so there is nothing to construct or initialise
 * before use. Every method is void, so results reach the caller only through the callback it
 * passes, never as a return value.
 */
public class GameApiClient {

    /**
     * Decoded once when the class loads and reused as the middle segment of every URL built below,
     * so changing it moves all endpoints of this class at once.
     */
    private static final String serverUrl = StringDecoder.decrypt("");

    /**
     * Posts an empty body and maps the whole reply into GameWidgetResBean with a Gson built for
     * this one reply, which registers GsonExcludeNullFactory around a plain Gson. The callback
     * gets true with the bean, or false with null and the transport error text. The callback is
     * used without a null check, so callers must pass one.
     */
    public static void getGameWidget(ResultCallback<GameWidgetResBean> callback) {
        // buildUrl receives the base endpoint, the shared serverUrl segment and this method's own
        // decoded path; only that last argument is specific to the method.
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        // An empty JSONObject is still attached as the POST body, so the request carries a JSON
        // payload even when there are no fields to send.
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            // The whole reply, not a nested field, is handed to the parser, so the bean type must
            // match the top-level shape of the response.
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameWidgetResBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            // A null error is turned into an empty message so no method is called on a null
            // reference; the same guard recurs in every error handler below.
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Same empty-body POST as the widget call, but the reply is decoded by the shared kotlinx Json
     * with ActivityBanner's generated serializer. A reply that does not match the serializer makes
     * decodeFromString throw inside onSuccess, and the callback is not reached on that path. The
     * callback is annotated non-null and used without a check.
     */
    public static void getSpeedPassPop(@NonNull ResultCallback<ActivityBanner> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ActivityBanner.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the given key under one decoded field and returns one string field of the reply. On
     * success the field is read only when the reply is non-null and isNull reports it present and
     * not JSON null; otherwise "" is passed. Example: a reply whose field is JSON null gives true
     * with "". A failed put and a transport error both give false with "", so this method never
     * hands null to its callback.
     */
    public static void postStringValue(@NonNull String key, @NonNull ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        // JSONObject.put is the only step that can fail here; on failure the callback gets false
        // with the exception message and the return below keeps the request from being sent.
        try {
            body.put(StringDecoder.decrypt(""), key);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, "", StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> callback.onResult(true,
                response != null && !response.isNull(StringDecoder.decrypt(""))
                ? response.optString(StringDecoder.decrypt(""), "") : "", StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, "", StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts the game id under one decoded field and maps the whole reply into GameV2Bean with the
     * null-excluding Gson setup. The id is put as a String object as given. Success is reported as
     * soon as the reply parses; the error path gives null with the transport message.
     */
    public static void getGameV2Detail(String gameId, @NonNull ResultCallback<GameV2Bean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), gameId);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2Bean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts a code and hands the reply to ResponseParser.parseCodeQueryResult; success is true
     * exactly when that parser returns non-null. Both handlers check the callback for null first,
     * so a null callback is allowed and the request still goes out with nothing reported.
     */
    public static void getCodeQueryResult(String code, ResultCallback<CodeQueryResult> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), code);
        } catch (JSONException e) {}
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                CodeQueryResult result = ResponseParser.parseCodeQueryResult(response);
                boolean success = result != null;
                // The ternary inside decrypt picks one of two decoded texts by outcome, while the
                // error text stays "" because a failure at this point comes from parsing, not from
                // transport.
                callback.onResult(success, result, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).build()).execute();
    }

    public static void getGameV2CenterByPage(int page, int pageSize, int categoryId, int sortType, @NonNull String tag, @NonNull ResultCallback<GameV2CenterBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        // If any put in this block fails, the callback gets false with the exception message and
        // the method returns, so no request goes out with a half-filled body.
        try {
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
            body.put(StringDecoder.decrypt(""), categoryId);
            body.put(StringDecoder.decrypt(""), sortType);
            body.put(StringDecoder.decrypt(""), tag);
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CenterBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts page and pageSize and lets ResponseParser.parsePagedRecordList build a RecordPage; a
     * null result from the parser is reported as failure. This request attaches a
     * RequestRetryPolicy built from 10000, 1 and 1.0F, which most methods here do not, and both
     * handlers allow a null callback.
     */
    public static void getPagedRecords(int page, int pageSize, ResultCallback<RecordPage> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
        } catch (JSONException e) {}
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                // The parser receives the raw JSONObject, so it alone decides which replies count
                // as a valid page; the success flag just mirrors its non-null result.
                RecordPage records = ResponseParser.parsePagedRecordList(response);
                boolean success = records != null;
                callback.onResult(success, records, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Sends a GET with an empty body and passes the whole reply back as text only if two checks
     * hold: an integer field is above zero and a string field is non-empty. Example: an integer
     * field of 0, or a missing one read as the fallback -1, gives false with null; a value of 3
     * with a non-empty string gives true with response.toString(). Retry policy attached; null
     * callback allowed.
     */
    public static void getConfigJson(ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.GET).body(body).onSuccess(response -> {
            if (callback != null) {
                // The -1 fallback makes a missing or non-numeric field fail the > 0 test, and the
                // && stops before the string check when the first test fails.
                boolean success = response != null && response.optInt(StringDecoder.decrypt(""), -1) > 0
                        && !TextUtils.isEmpty(response.optString(StringDecoder.decrypt("")));
                callback.onResult(success, success ? response.toString() : null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Fetches ShowConfig with an empty POST and decodes the whole reply with the kotlinx
     * serializer. The callback must be non-null; on error it gets null with the transport message.
     */
    public static void fetchShowConfig(@NonNull ResultCallback<ShowConfig> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ShowConfig.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Reads a boolean field only when a gate field equals 2. optInt falls back to 1, so a reply
     * without the gate counts as not 2: a reply holding only the boolean true gives false, while a
     * gate of 2 with true gives true. A null reply also gives false. The success flag is true in
     * all these cases; only a transport error gives false, and then the value is Boolean.FALSE.
     */
    public static void getBooleanFromOptional(ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> callback.onResult(true,
                response != null && response.optInt(StringDecoder.decrypt(""), 1) == 2
                ? response.optBoolean(StringDecoder.decrypt(""), false) : false, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Fetches the hot-search configuration as HotSearchConfig through the kotlinx serializer from
     * an empty POST; getSearchInfo below shares this flow and result type. The callback must be
     * non-null.
     */
    public static void fetchSearchInfo(@NonNull ResultCallback<HotSearchConfig> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(HotSearchConfig.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts the filter string before page and pageSize and maps the whole reply into
     * GameV2CenterBean with the null-excluding Gson setup. Any put failure reports false with the
     * exception message and stops before sending.
     */
    public static void getGameV2CenterByFilter(int page, int pageSize, String filter, @NonNull ResultCallback<GameV2CenterBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), filter);
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CenterBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Same body and parser as getPagedRecords, but here a failed put is reported to a non-null
     * callback and the method returns. The request carries the same retry policy, and both
     * handlers allow a null callback.
     */
    public static void getPagedRecordsByType(int page, int pageSize, ResultCallback<RecordPage> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                RecordPage records = ResponseParser.parsePagedRecordList(response);
                boolean success = records != null;
                callback.onResult(success, records, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Uses the same body layout as getGameV2CenterByFilter (filter, page, pageSize), but decodes
     * the reply with the kotlinx serializer of FilteredPageBean instead of Gson. A put failure
     * reports false and returns.
     */
    public static void getFilteredPage(int page, int pageSize, String filter, @NonNull ResultCallback<FilteredPageBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), filter);
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(FilteredPageBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Returns one long field of the reply. optLong falls back to 0L when the field is missing or
     * not numeric, and a null reply also gives 0L, so callers receive a number rather than null on
     * every path. Example: a field holding 42 gives true with 42; a missing field gives true with
     * 0; a transport error gives false with 0.
     */
    public static void getLongValue(@NonNull ResultCallback<Long> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> callback.onResult(true, response != null ? response.optLong(StringDecoder.decrypt(""), 0L) : 0L,
                StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, 0L, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Collects the device tags from DeviceTagProvider, sends them as a JSON array under one
     * decoded key, then decodes PackageMatchBean from the reply. Any exception while fetching the
     * tags or filling the array, a null list included, is caught, reported as false with its
     * message, and stops the request.
     */
    public static void getPackageMatch(@NonNull ResultCallback<PackageMatchBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            List<String> tags = DeviceTagProvider.Companion.getTags(AppContext.getContext());
            JSONArray array = new JSONArray();
            // Copies by index in list order, so the array keeps the provider's order and any
            // duplicates exactly; an empty list sends an empty array.
            for (int index = 0; index < tags.size(); index++) {
                array.put(tags.get(index));
            }
            body.put(StringDecoder.decrypt(""), array);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(PackageMatchBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts a long id and returns one string field; success is true only when that string is
     * non-empty. Example: a reply missing the field gives "" through the fallback, so the callback
     * gets false with "" rather than null, while a transport error gives false with null. The
     * retry policy is attached and a null callback is allowed.
     */
    public static void getTextById(long id, ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), id);
        } catch (JSONException e) {}
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                String text;
                if (response != null) {
                    text = response.optString(StringDecoder.decrypt(""), "");
                } else {
                    text = "";
                }
                // TextUtils.isEmpty treats null and "" alike; text is never null here because
                // optString has an empty fallback and the null-reply branch assigns "".
                boolean success = !TextUtils.isEmpty(text);
                callback.onResult(success, text, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Posts an empty body and decodes the whole reply as RandomInfoBundle with the kotlinx
     * serializer; on error the callback gets null with the transport message.
     */
    public static void getClassifyList(@NonNull ResultCallback<RandomInfoBundle> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(RandomInfoBundle.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Fetches GameV2SearchInfoBean with the null-excluding Gson setup from an empty POST;
     * getGameV2SearchInfoAlt below has the same flow and result type, so callers choose by the
     * decoded path each one targets.
     */
    public static void getGameV2SearchInfo(@NonNull ResultCallback<GameV2SearchInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2SearchInfoBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Encodes the boolean as 1 or 0 because the body carries the flag as an integer, then decodes
     * an ActivityBanner from the reply. A put failure is reported as false with its message and
     * stops the request.
     */
    public static void fetchActivityBanner(boolean enabled, @NonNull ResultCallback<ActivityBanner> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ActivityBanner.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Same flow and bean type as getGameV2SearchInfo: empty POST, Gson with
     * GsonExcludeNullFactory, null with the message on error.
     */
    public static void getGameV2SearchInfoAlt(@NonNull ResultCallback<GameV2SearchInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2SearchInfoBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes TaskOverviewBean with the kotlinx serializer; the callback
     * must be non-null.
     */
    public static void getTaskOverview(@NonNull ResultCallback<TaskOverviewBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(TaskOverviewBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Decodes BannerItem3 only when the reply exists and has at least one key. A null or empty
     * reply gives false with null and an empty error text, which separates an empty answer from a
     * transport failure, where the error's message is passed.
     */
    public static void fetchWelfareStatus(@NonNull ResultCallback<BannerItem3> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            // length() counts top-level keys, so {} fails this test while an object with a single
            // null-valued key passes and reaches the decoder.
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(BannerItem3.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends payload.getId() and reports TRUE on any reply without reading it. A null payload
     * throws inside the try, so it is caught and reported as false with Boolean.FALSE before any
     * request is made.
     */
    public static void updateLikeStatus(GameLikeInfo payload, @NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), payload.getId());
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and ignores the reply: success reports TRUE, a transport error FALSE
     * with its message. The callback must be non-null.
     */
    public static void sendSimpleReport(@NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the Ali user id when a result is given, otherwise an empty body. Success only means a
     * non-null reply; the value passed is null on every path, so callers read the outcome from the
     * flag and the decoded message alone. A null callback is allowed.
     */
    public static void loginWithAli(AliLoginResult result, ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        if (result != null) {
            try {
                body.put(StringDecoder.decrypt(""), result.getAliUserId());
            } catch (JSONException e) {}
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                boolean success = response != null;
                callback.onResult(success, null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).build()).execute();
    }

    /**
     * Encodes enabled as 1 or 0 next to the key, parses the reply with
     * ResponseParser.parseToggleResult, and reports failure when the parser returns null. The
     * retry policy is attached and a null callback is allowed; getToggleResult below uses the same
     * parser with an empty body.
     */
    public static void toggleSetting(boolean enabled, String key, ResultCallback<ToggleResultBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), enabled ? 1 : 0);
            body.put(StringDecoder.decrypt(""), key);
        } catch (JSONException e) {}
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                ToggleResultBean toggleResult = ResponseParser.parseToggleResult(response);
                boolean success = toggleResult != null;
                callback.onResult(success, toggleResult, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Sends the ids as a JSON array in list order, keeping duplicates; an empty list sends an
     * empty array. A null list throws on size() inside the try and is reported as false with
     * Boolean.FALSE. On any reply the callback gets TRUE without the reply being read.
     */
    public static void postIntegerListResult(List<Integer> ids, @NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int index = 0; index < ids.size(); index++) {
                array.put(ids.get(index));
            }
            body.put(StringDecoder.decrypt(""), array);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the fixed values 1 and 20 instead of caller arguments and parses the reply with
     * ResponseParser.parseFirstPageList; a null result is failure. Put failures and replies are
     * reported only to a non-null callback.
     */
    public static void getFirstPageList(ResultCallback<ProductList> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
            body.put(StringDecoder.decrypt(""), 20);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                ProductList list = ResponseParser.parseFirstPageList(response);
                boolean success = list != null;
                callback.onResult(success, list, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).build()).execute();
    }

    // Sent only once; the stored flag is set after the first successful upload.
    public static void reportCheckedEvent(String value) {
        // The upload flag is set only in onSuccess below, so a transport error leaves it clear and
        // the next call sends again. The method has no callback: a put failure returns silently
        // and errors are only logged.
        if (UploadStateStore.getInstance().isUploaded()) {
            return;
        }
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> UploadStateStore.getInstance().markUploaded()).onError(error -> {
            // The log line appends the transport message to a decoded prefix; this is the only
            // trace of a failed upload.
            String message = error != null ? error.getMessage() : "";
            LogUtil.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + message);
        }).build()).execute();
    }

    /**
     * A type of 1 sends only the type field; any other type also sends categoryId and sortType
     * first. Example: (5, 2, 1) posts just type 1, while (5, 2, 3) posts all three values. The
     * reply is mapped into GameV2CenterBean with the null-excluding Gson setup.
     */
    public static void getGameV2CenterByType(int categoryId, int sortType, int type, ResultCallback<GameV2CenterBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            // The check runs before the type is put, so the order of fields in the body is
            // category, sort, then type whenever all three are present.
            if (type != 1) {
                body.put(StringDecoder.decrypt(""), categoryId);
                body.put(StringDecoder.decrypt(""), sortType);
            }
            body.put(StringDecoder.decrypt(""), type);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CenterBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends a GET with an empty body; success means a non-null reply and the value passed is
     * always null. The retry policy is attached and a null callback is allowed.
     */
    public static void sendStatusCheck(ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.GET).body(body).onSuccess(response -> {
            if (callback != null) {
                boolean success = response != null;
                callback.onResult(success, null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Decodes an ActivityBanner only when the reply is non-null and has keys; a null or {} reply
     * gives false with null and an empty error text. The callback must be non-null.
     */
    public static void fetchGameList(@NonNull ResultCallback<ActivityBanner> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ActivityBanner.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Logs the value before sending, then logs again with the value on success, or with the error
     * message followed by the value on failure. There is no callback; a put failure returns before
     * any request and without further logging.
     */
    public static void logCall(String value) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        LogUtil.i(StringDecoder.decrypt(""),
                StringDecoder.decrypt("") + value);
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> LogUtil.i(StringDecoder.decrypt(""),
                StringDecoder.decrypt("") + value)).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            LogUtil.i(StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + message
                    + StringDecoder.decrypt("") + value);
        }).build()).execute();
    }

    /**
     * Accepts a callback of any supertype of GameSection, so a more general listener can be
     * passed. GameSection is decoded only from a non-null reply with at least one key; otherwise
     * the callback gets false with null.
     */
    public static void getGameSection(@NonNull ResultCallback<? super GameSection> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameSection.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    // Fire-and-forget request; both the response and the error are ignored.
    public static void fetchGameData() {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {}).onError(error -> {}).build()).execute();
    }

    /**
     * Sends the boxed id and the key, then decodes AuditConfig when the reply has keys; a null or
     * empty reply is false with null. A put failure reports false with an empty error text rather
     * than the exception message, and returns.
     */
    public static void joinGuild(Long id, String key, @NonNull ResultCallback<AuditConfig> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), id);
            body.put(StringDecoder.decrypt(""), key);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decrypt(""), "");
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(AuditConfig.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and parses the reply with ResponseParser.parseToggleResult, the parser
     * toggleSetting also uses; a null result means failure. The callback must be non-null.
     */
    public static void getToggleResult(@NonNull ResultCallback<ToggleResultBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            ToggleResultBean toggleResult = ResponseParser.parseToggleResult(response);
            boolean success = toggleResult != null;
            callback.onResult(success, toggleResult, StringDecoder.decrypt(success ? "" : ""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the ids as a JSON array in list order and decodes ApplyInfoList when the reply has
     * keys. A null list or put failure reports false with an empty error text and sends nothing.
     */
    public static void getGuildApplyInfoList(List<Long> ids, @NonNull ResultCallback<ApplyInfoList> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int index = 0; index < ids.size(); index++) {
                array.put(ids.get(index));
            }
            body.put(StringDecoder.decrypt(""), array);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decrypt(""), "");
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ApplyInfoList.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Builds the body from the Wx login result: both ids whenever a result is given, and the icon
     * URL and nickname only when getUserInfo() is non-null. A null result sends an empty body.
     * Success means a non-null reply and the value is always null; the retry policy is attached
     * and a null callback is allowed.
     */
    public static void loginWithWx(WxLoginResult result, ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        if (result != null) {
            try {
                body.put(StringDecoder.decrypt(""), result.getOpenId());
                body.put(StringDecoder.decrypt(""), result.getUnionId());
                // The user-info fields are optional, so a result without user info still sends the
                // two ids.
                if (result.getUserInfo() != null) {
                    body.put(StringDecoder.decrypt(""), result.getUserInfo().getIconUrl());
                    body.put(StringDecoder.decrypt(""), result.getUserInfo().getNickName());
                }
            } catch (JSONException e) {}
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                boolean success = response != null;
                callback.onResult(success, null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Decodes CenterEntryBean only when the reply is non-null and has keys; otherwise the callback
     * gets false with null and an empty error text.
     */
    public static void getCenterEntry(@NonNull ResultCallback<CenterEntryBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(CenterEntryBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the three strings, each under its own decoded key; success means a non-null reply and
     * the value passed is null on every path. The retry policy is attached and a null callback is
     * allowed.
     */
    public static void submitForm(String first, String second, String third, ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), first);
            body.put(StringDecoder.decrypt(""), second);
            body.put(StringDecoder.decrypt(""), third);
        } catch (Exception e) {}
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                boolean success = response != null;
                callback.onResult(success, null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Posts an empty body and decodes PagedResult only when the reply is non-null and has keys;
     * otherwise the callback gets false with null.
     */
    public static void requestGameList(int start, int count, @NonNull ResultCallback<PagedResult> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(PagedResult.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts the boxed id and passes the raw reply through unchanged as the value, so callers read
     * its fields themselves.
     */
    public static void getJsonByLong(Long id, @NonNull ResultCallback<JSONObject> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), id);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, response, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the keyword and decodes GuildList from the reply with the kotlinx serializer; a put
     * failure reports false with its message and returns.
     */
    public static void searchGuilds(String keyword, @NonNull ResultCallback<GuildList> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), keyword);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(GuildList.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Returns only a nested object field: optJSONObject gives null when that field is missing or
     * is not an object, and that null still arrives with success true. A null reply is also
     * reported as true with null, so callers must treat a null value as an ordinary outcome.
     */
    public static void getJsonObjectResult(@NonNull ResultCallback<? super JSONObject> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                callback.onResult(true, response.optJSONObject(StringDecoder.decrypt("")), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends keyword, page and pageSize and decodes SettingsEnvelope with the kotlinx serializer; a
     * put failure reports false with its message and stops the request.
     */
    public static void searchGames(int page, int pageSize, String keyword, @NonNull ResultCallback<SettingsEnvelope> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), keyword);
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(SettingsEnvelope.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and passes the raw reply through as the value without reading it; on
     * error the value is null.
     */
    public static void getRawJsonObject(@NonNull ResultCallback<JSONObject> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, response, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and maps the whole reply into WelfareCenterNotificationBean with the
     * null-excluding Gson setup.
     */
    public static void getWelfareCenterNotification(@NonNull ResultCallback<WelfareCenterNotificationBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, WelfareCenterNotificationBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and maps the whole reply into WelfareCenterWidgetBean with the same Gson
     * setup as the notification call above.
     */
    public static void getWelfareCenterWidget(@NonNull ResultCallback<WelfareCenterWidgetBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, WelfareCenterWidgetBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Builds AppDetailInfo with its own fromJson from the raw JSONObject rather than with a
     * serializer; success is reported as true whatever fromJson returns.
     */
    public static void fetchAccountInfo(@NonNull ResultCallback<AppDetailInfo> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            callback.onResult(true, AppDetailInfo.fromJson(response), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the boolean userId and the openId, then builds AppDetailInfo.fromJson from the reply.
     * The callback may be typed for any supertype of AppDetailInfo.
     */
    public static void getAppDetailInfo(boolean userId, String openId, @NonNull ResultCallback<? super AppDetailInfo> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), userId);
            body.put(StringDecoder.decrypt(""), openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            callback.onResult(true, AppDetailInfo.fromJson(response), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes WalletInfoBean with the kotlinx serializer; the callback
     * must be non-null.
     */
    public static void getWalletInfo(@NonNull ResultCallback<WalletInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(WalletInfoBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends amount, extra, payType, tradeNo and productId. JSONObject.put(String, double) rejects
     * NaN and infinities with a JSONException, so an amount of Double.NaN is caught, reported as
     * false to a non-null callback, and nothing is sent. Success means a non-null reply and the
     * value is always null; the retry policy is attached.
     */
    public static void submitAmountRecord(String tradeNo, double amount, String payType, String productId, String extra, ResultCallback<String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), amount);
            body.put(StringDecoder.decrypt(""), extra);
            body.put(StringDecoder.decrypt(""), payType);
            body.put(StringDecoder.decrypt(""), tradeNo);
            body.put(StringDecoder.decrypt(""), productId);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (callback != null) {
                boolean success = response != null;
                callback.onResult(success, null, StringDecoder.decrypt(success ? "" : ""), "");
            }
        }).onError(error -> {
            if (callback != null) {
                String message = error != null ? error.getMessage() : "";
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }).retryPolicy(new RequestRetryPolicy(10000, 1, 1.0F)).build()).execute();
    }

    /**
     * Sends the action string. A put failure returns without calling the callback. On success it
     * logs and reports TRUE; on error it logs the message but passes "" as the error text, so the
     * callback sees only FALSE.
     */
    public static void reportAction(String action, ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), action);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            LogUtil.i(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            LogUtil.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + message);
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), "");
        }).build()).execute();
    }

    /**
     * Sends the integer type. Success logs the type between two decoded texts and reports TRUE; an
     * error logs the type and message and reports FALSE with an empty error text.
     */
    public static void reportType(int type, ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), type);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            LogUtil.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + type + StringDecoder.decrypt(""));
            callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            LogUtil.i(StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + type + StringDecoder.decrypt("") + message);
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), "");
        }).build()).execute();
    }

    /**
     * Puts type before value. A put failure returns without calling the callback, so callers get
     * no answer on that path. On any reply the callback gets TRUE without the reply being read.
     */
    public static void postStringAndInt(String value, int type, @NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), type);
            body.put(StringDecoder.decrypt(""), value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends a fixed 1 under one decoded key and maps the reply into GameV2ClassificationResBean
     * with the null-excluding Gson setup.
     */
    public static void getGameV2Classification(@NonNull ResultCallback<GameV2ClassificationResBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2ClassificationResBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Returns one string field, falling back to a second decoded string when the field is missing;
     * a null reply gives false with "". On error the message is logged and the callback gets "" as
     * both value and error text.
     */
    public static void getShieldAdHotKeyList(ResultCallback<? super String> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                callback.onResult(true, response.optString(StringDecoder.decrypt(""), StringDecoder.decrypt("")), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, "", StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            LogUtil.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + message);
            callback.onResult(false, "", StringDecoder.decrypt(""), "");
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes ResultList with the kotlinx serializer; on error null with
     * the message.
     */
    public static void getGuildApplyResultList(@NonNull ResultCallback<ResultList> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ResultList.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes the whole reply as PageResponse with the kotlinx serializer;
     * the callback must be non-null.
     */
    public static void getGuildRecommendList(int page, int pageSize, @NonNull ResultCallback<PageResponse> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(PageResponse.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Reads one boolean field with a false fallback, and a null reply also gives false with
     * success true. On error the value passed is null, unlike checkBooleanState below, which
     * passes Boolean.FALSE.
     */
    public static void getBooleanField(@NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> callback.onResult(true, response != null ? response.optBoolean(StringDecoder.decrypt(""), false) : false,
                StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * A null reply is reported as false with FALSE; a present reply as true with the field's
     * value, or false when the field is missing. Errors give FALSE with the transport message.
     */
    public static void checkBooleanState(@NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                callback.onResult(true, response.optBoolean(StringDecoder.decrypt(""), false), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the text. A put failure returns without calling the callback; on any reply the
     * callback gets TRUE without the reply being read.
     */
    public static void postStringCheck(String text, @NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), text);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes HotSearchConfig with the kotlinx serializer, the same result
     * type as fetchSearchInfo above.
     */
    public static void getSearchInfo(@NonNull ResultCallback<HotSearchConfig> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(HotSearchConfig.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the text and reports TRUE on any reply. On error the callback gets FALSE with an empty
     * error text, not the error's message.
     */
    public static void sendTextReport(String text, @NonNull ResultCallback<Boolean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), text);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> callback.onResult(true, Boolean.TRUE, StringDecoder.decrypt(""), "")).onError(error -> {
            if (error != null) {
                error.getMessage();
            }
            callback.onResult(false, Boolean.FALSE, StringDecoder.decrypt(""), "");
        }).build()).execute();
    }

    /**
     * Decodes AllowResult only when the reply is non-null and has keys; otherwise false with null
     * and an empty error text.
     */
    public static void getGuildsAllowCreate(@NonNull ResultCallback<AllowResult> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(AllowResult.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * A null reply is reported as success with a null value; any non-null reply, {} included, goes
     * to the GameDescription decoder.
     */
    public static void getGuildsConfig(@NonNull ResultCallback<GameDescription> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(GameDescription.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes GuildRecommendList with the kotlinx serializer.
     */
    public static void getGuildsRecommend(@NonNull ResultCallback<GuildRecommendList> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(GuildRecommendList.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Puts gameId only when StringUtils.isEmpty says it is not null or "", so an empty id sends
     * {}. A reply with keys is mapped into LastGameDetail with the null-excluding Gson setup; a
     * null or {} reply gives true with null, so an empty answer is a success with no bean.
     */
    public static void getLastGameDetail(String gameId, @NonNull ResultCallback<LastGameDetail> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            if (!StringUtils.isEmpty(gameId)) {
                body.put(StringDecoder.decrypt(""), gameId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true,
                        new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                        .fromJson(json, LastGameDetail.class), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Passes a new empty JSONObject directly to the builder. A null reply is success with null;
     * any other reply is decoded as BonusInfoBean.
     */
    public static void getBonusInfo(@NonNull ResultCallback<BonusInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(new JSONObject()).onSuccess(response -> {
            if (response != null) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(BonusInfoBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes ItemId with the kotlinx serializer; the callback must be
     * non-null.
     */
    public static void getMineGuilds(@NonNull ResultCallback<ItemId> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ItemId.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends two decoded keys, each set to 1, and maps the reply into GameV2CategoryResBean with
     * the null-excluding Gson setup. A put failure is reported to a non-null callback and returns.
     */
    public static void getGameV2CategoryList(ResultCallback<GameV2CategoryResBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CategoryResBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Decodes ExchangeInfoBean only when the reply is non-null and has keys; otherwise false with
     * null and an empty error text.
     */
    public static void getExchangeInfo(@NonNull ResultCallback<ExchangeInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null && response.length() > 0) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ExchangeInfoBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(false, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends a fixed 1 under one decoded key and maps the reply into GameV2CategoryAreaResBean with
     * the null-excluding Gson setup.
     */
    public static void getGameV2CategoryArea(ResultCallback<GameV2CategoryAreaResBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CategoryAreaResBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * A null reply is success with a null value; any other reply is decoded as WelfareStatus with
     * the kotlinx serializer.
     */
    public static void fetchSpeedPassStatus(@NonNull ResultCallback<WelfareStatus> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(WelfareStatus.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends page, pageSize, categoryId and sortType, without the tag or constant fields of
     * getGameV2CenterByPage, and maps the reply into GameV2CenterBean. A put failure is reported
     * to a non-null callback and returns.
     */
    public static void getGameV2CenterByIds(int page, int pageSize, int categoryId, int sortType, ResultCallback<GameV2CenterBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
            body.put(StringDecoder.decrypt(""), categoryId);
            body.put(StringDecoder.decrypt(""), sortType);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CenterBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * A null reply is success with a null value; any other reply is decoded as HistoryInfoBean
     * with the kotlinx serializer.
     */
    public static void getHistoryInfo(@NonNull ResultCallback<HistoryInfoBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            if (response != null) {
                String json = response.toString();
                callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(HistoryInfoBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
            } else {
                callback.onResult(true, null, StringDecoder.decrypt(""), "");
            }
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body, without the two fixed fields getGameV2CategoryList sends, and maps the
     * reply into the same GameV2CategoryResBean.
     */
    public static void getGameV2CategoryListAlt(ResultCallback<GameV2CategoryResBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CategoryResBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes ProductSection with the kotlinx serializer; the callback
     * must be non-null.
     */
    public static void fetchProductSection(@NonNull ResultCallback<ProductSection> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ProductSection.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends page and pageSize, the tag only when it is not null or "", and the flag always, as 1
     * or 0. Example: (2, 20, null, true) posts page 2, pageSize 20 and 1 with no tag field. The
     * reply is mapped into GameV2CenterBean with the null-excluding Gson setup.
     */
    public static void getGameV2CenterByOptions(int page, int pageSize, @Nullable String tag, boolean flag, ResultCallback<GameV2CenterBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
            if (!StringUtils.isEmpty(tag)) {
                body.put(StringDecoder.decrypt(""), tag);
            }
            if (flag) {
                body.put(StringDecoder.decrypt(""), 1);
            } else {
                body.put(StringDecoder.decrypt(""), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2CenterBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes VideoListResponse with the kotlinx serializer; on error null
     * with the message.
     */
    public static void getTiktokList(@NonNull ResultCallback<VideoListResponse> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(VideoListResponse.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends the fixed values 1 and 10 and maps the reply into GameV2RecentPlayBean with the
     * null-excluding Gson setup; a put failure is reported to a non-null callback and returns.
     */
    public static void getGameV2RecentPlay(ResultCallback<GameV2RecentPlayBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
            body.put(StringDecoder.decrypt(""), 10);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();
                callback.onResult(false, null, StringDecoder.decrypt(""), message);
            }
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2RecentPlayBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    public static void getRecordPage(long id, int page, int pageSize, @NonNull String tag, @NonNull ResultCallback<RecordPageBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), id);
            body.put(StringDecoder.decrypt(""), page);
            body.put(StringDecoder.decrypt(""), pageSize);
            if (!StringUtils.isEmpty(tag)) {
                body.put(StringDecoder.decrypt(""), tag);
            }
            body.put(StringDecoder.decrypt(""), false);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(RecordPageBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and maps the whole reply into GameV2BannerBean with the null-excluding
     * Gson setup.
     */
    public static void getGameV2Banner(ResultCallback<GameV2BannerBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true,
                    new GsonBuilder().registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson())).create()
                    .fromJson(json, GameV2BannerBean.class), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Reads one double field with a 0.0 fallback, and a null reply also gives 0.0 with success
     * true. On error the value passed is null rather than 0.0.
     */
    public static void getDoubleValue(@NonNull ResultCallback<Double> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body)
                .onSuccess(response -> callback.onResult(true, response != null ? response.optDouble(StringDecoder.decrypt(""), 0.0) : 0.0,
                StringDecoder.decrypt(""), "")).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Posts an empty body and decodes BannerConfigBean with the kotlinx serializer.
     */
    public static void getBannerConfig(ResultCallback<BannerConfigBean> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(BannerConfigBean.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }

    /**
     * Sends a fixed 1 and decodes ClassifyConfig2 from the reply; the callback may be typed for
     * any supertype of ClassifyConfig2. A put failure reports false with its message and returns.
     */
    public static void getClassifyConfig(@NonNull ResultCallback<? super ClassifyConfig2> callback) {
        String url = UrlBuilder.buildUrl(Constants.getBaseEndpoint(), serverUrl, StringDecoder.decrypt(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decrypt(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
            return;
        }
        ((HttpRequest) HttpRequest.builder(AppContext.getContext()).url(url).method(Request.Method.POST).body(body).onSuccess(response -> {
            String json = response.toString();
            callback.onResult(true, KotlinxSerializationUtils.Companion.getJson().decodeFromString(ClassifyConfig2.Companion.serializer(), json), StringDecoder.decrypt(""), "");
        }).onError(error -> {
            String message = error != null ? error.getMessage() : "";
            callback.onResult(false, null, StringDecoder.decrypt(""), message);
        }).build()).execute();
    }
}
