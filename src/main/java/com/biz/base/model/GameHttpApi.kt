/*
 * Groups the game module's server calls into one stateless singleton. Each public method builds a
 * URL from baseUrl() plus two decoded path parts, fills a JSONObject body from its arguments, and
 * sends it through HttpRequest with method code 1. The response goes to a private success or error
 * handler, which parses the JSON with a model parser or reads single fields, then reports through
 * Callback2 as a success flag, data, code string and message. Report-only calls log their outcome
 * through GameLog instead. Several reward and location calls time the round trip with SystemClock
 * and send the elapsed milliseconds to SensorsAnalyticsHelper.
 */
package com.biz.base.model

import android.os.SystemClock
import com.android.volley.VolleyError
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.yao.guang.base.net.YGServerError
import org.json.JSONArray
import org.json.JSONObject

/**
 * 游戏模块共享 HTTP API
 */
object GameHttpApi {

    /**
     * Result contract for every request that has a caller. success tells which handler ran, and
     * data carries the parsed value or a per-method fallback. code is a decoded string, or the
     * server error code in onReportFailed. msg is error text. On most error paths msg comes
     * straight from VolleyError.message, which is nullable, so implementations must accept a null
     * msg even though the success paths pass "".
     */
    interface Callback2<T> {
        fun onResult(success: Boolean, data: T?, code: String?, msg: String?)
    }

    /**
     * The JVM system property app.server wins whenever it is set; otherwise AppContext.isDebug()
     * picks one of two decoded hosts. It is evaluated on every request, so changing the property
     * or the debug flag affects the next URL built, not requests already sent.
     */
    fun baseUrl(): String = System.getProperty("app.server") ?: if (AppContext.isDebug()) StringDecoder.decrypt("") else StringDecoder.decrypt("")

    /**
     * Sends an empty JSON body. The section list comes back through onItemsLoaded, and on failure
     * through onListError, which gives an empty list instead of null.
     */
    fun fetchItems(callback: Callback2<List<BaseModel>>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        // Builder order used by every request here: url, method code, body, success handler, error
        // handler, then build() and send(). Results reach the caller only through the registered
        // handlers, never as a return value.
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onItemsLoaded(callback, json) }
            .onError { e -> onListError(callback, e) }
            .build().send()
    }

    /**
     * There is no check on what parseSections returns: any response that reaches onSuccess is
     * reported with success true, whatever the parser produced.
     */
    private fun onItemsLoaded(callback: Callback2<List<BaseModel>>, json: JSONObject?) {
        callback.onResult(true, SectionListParser.parseSections(json), StringDecoder.decrypt(""), "")
    }

    /**
     * Unlike most error handlers here, data is an empty list rather than null, so a caller can
     * iterate the result without a null check on either path.
     */
    private fun onListError(callback: Callback2<List<BaseModel>>, e: VolleyError?) {
        callback.onResult(false, emptyList(), StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Empty-body request whose response is parsed into RedBagStatus by onListParsed. Errors yield
     * null data.
     */
    fun fetchList(callback: Callback2<RedBagStatus>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onListParsed(callback, json) }
            .onError { e -> onNullListError(callback, e) }
            .build().send()
    }

    /**
     * A null parse turns into success false with null data. So in this method success true always
     * comes with a non-null RedBagStatus, which is stricter than fetchItems or fetchReward.
     */
    private fun onListParsed(callback: Callback2<RedBagStatus>, json: JSONObject?) {
        val list = RedBagStatus.fromJson(json)
        if (list != null) callback.onResult(true, list, StringDecoder.decrypt(""), "")
        else callback.onResult(false, null, StringDecoder.decrypt(""), "")
    }

    private fun onNullListError(callback: Callback2<RedBagStatus>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends account, withdrawAmount and enterCount under decoded keys. org.json rejects NaN or
     * infinite doubles in put, so a non-finite withdrawAmount throws JSONException out of this
     * method before any request is sent.
     */
    fun fetchReward(account: String, withdrawAmount: Double, enterCount: Int, callback: Callback2<RewardData>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), account)
            put(StringDecoder.decrypt(""), withdrawAmount)
            put(StringDecoder.decrypt(""), enterCount)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onRewardLoaded(callback, json) }
            .onError { e -> onRewardError(callback, e) }
            .build().send()
    }

    /**
     * Success is reported for any response, even when RewardData.fromJson returns null, so callers
     * should null-check data rather than rely on success alone.
     */
    private fun onRewardLoaded(callback: Callback2<RewardData>, json: JSONObject?) {
        callback.onResult(true, RewardData.fromJson(json), StringDecoder.decrypt(""), "")
    }

    /**
     * msg is e.message when an error object exists and "" when it is null; e.message itself may
     * still be null.
     */
    private fun onRewardError(callback: Callback2<RewardData>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends only the account string. The response is turned into an ActionType by onAccountLoaded,
     * and errors give null data.
     */
    fun fetchAccount(account: String, callback: Callback2<ActionType>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), account) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onAccountLoaded(callback, json) }
            .onError { e -> onAccountError(callback, e) }
            .build().send()
    }

    /**
     * ActionType.parseFromJson receives the raw, possibly null JSON. Its result is passed on with
     * success true without a null check.
     */
    private fun onAccountLoaded(callback: Callback2<ActionType>, json: JSONObject?) {
        callback.onResult(true, ActionType.parseFromJson(json), StringDecoder.decrypt(""), "")
    }

    private fun onAccountError(callback: Callback2<ActionType>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Same body shape as fetchUserInfo, a single account field, and the same PopupConfig.parse on
     * success, but with its own path parts and handlers.
     */
    fun fetchHistory(account: String, callback: Callback2<PopupConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), account) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onHistoryLoaded(callback, json) }
            .onError { e -> onHistoryError(callback, e) }
            .build().send()
    }

    /**
     * Success true regardless of whether PopupConfig.parse produced a value.
     */
    private fun onHistoryLoaded(callback: Callback2<PopupConfig>, json: JSONObject?) {
        callback.onResult(true, PopupConfig.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onHistoryError(callback: Callback2<PopupConfig>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Copies enabledIds into a JSONArray in list order, keeping duplicates, and sends it with the
     * checked flag. An empty list still sends an empty array rather than omitting the key.
     */
    fun updateSettings(enabledIds: List<String>, checked: Boolean, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            val arr = JSONArray()
            for (id in enabledIds) arr.put(id)
            put(StringDecoder.decrypt(""), arr)
            put(StringDecoder.decrypt(""), checked)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onTrueResponse(callback, json) }
            .onError { e -> onFalseError(callback, e) }
            .build().send()
    }

    /**
     * The response body is ignored. success true here only means the request reached onSuccess,
     * and data is always true on this path.
     */
    private fun onTrueResponse(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    /**
     * Error path mirrors the success path with false as data, so a caller can read either success
     * or data; they always agree in this method.
     */
    private fun onFalseError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Int variant of the array upload: ids go into a JSONArray in the given order, and an empty
     * list sends an empty array.
     */
    fun submitIdList(ids: List<Int>, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            val arr = JSONArray()
            for (id in ids) arr.put(id)
            put(StringDecoder.decrypt(""), arr)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onIdListSent(callback, json) }
            .onError { e -> onIdListError(callback, e) }
            .build().send()
    }

    /**
     * Response content is not read; any response that reaches onSuccess counts as success with
     * data true.
     */
    private fun onIdListSent(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onIdListError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Single-int body. The acknowledgment handlers report true/false as both success and data.
     */
    fun submitValue(value: Int, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), value) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onValueSent(callback, json) }
            .onError { e -> onValueError(callback, e) }
            .build().send()
    }

    private fun onValueSent(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onValueError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends serverTime as a long. The reply is read as a single long field in onTimestampLoaded.
     */
    fun fetchTimestamp(serverTime: Long, callback: Callback2<Long>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), serverTime) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onTimestampLoaded(callback, json) }
            .onError { e -> onTimestampError(callback, e) }
            .build().send()
    }

    private fun onTimestampLoaded(callback: Callback2<Long>, json: JSONObject?) {
        // optLong falls back to 0 when the field is missing or not numeric and coerces numeric
        // strings, so a reply with "1700" as text still yields 1700. If json itself is null, data
        // is null even though success is true.
        callback.onResult(true, json?.optLong(StringDecoder.decrypt(""), 0L), StringDecoder.decrypt(""), "")
    }

    private fun onTimestampError(callback: Callback2<Long>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends nodeId and searchNodeId as two int fields. StyleBundle.parse builds the result, and
     * errors give null data.
     */
    fun fetchInventory(nodeId: Int, searchNodeId: Int, callback: Callback2<StyleBundle>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), nodeId)
            put(StringDecoder.decrypt(""), searchNodeId)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onInventoryLoaded(callback, json) }
            .onError { e -> onInventoryError(callback, e) }
            .build().send()
    }

    /**
     * The parse result is passed through with success true and no null check.
     */
    private fun onInventoryLoaded(callback: Callback2<StyleBundle>, json: JSONObject?) {
        callback.onResult(true, StyleBundle.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onInventoryError(callback: Callback2<StyleBundle>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends an empty body. VipAdCardList.parse handles the response in onDetailLoaded.
     */
    fun fetchConfig(callback: Callback2<VipAdCardList>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject()
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onDetailLoaded(callback, json) }
            .onError { e -> onNullError(callback, e) }
            .build().send()
    }

    private fun onDetailLoaded(callback: Callback2<VipAdCardList>, json: JSONObject?) {
        callback.onResult(true, VipAdCardList.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onNullError(callback: Callback2<VipAdCardList>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * The url parameter is only a body field; the request itself always goes to fullUrl derived
     * from baseUrl(). A non-finite price throws JSONException from put before anything is sent.
     */
    fun fetchPrice(url: String, price: Double, callback: Callback2<TaskInfo>) {
        val fullUrl = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), url)
            put(StringDecoder.decrypt(""), price)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(fullUrl).method(1).body(body)
            .onSuccess { json -> onPriceLoaded(callback, json) }
            .onError { e -> onPriceError(callback, e) }
            .build().send()
    }

    /**
     * TaskInfo.fromJson is trusted as-is: success true even if it yields null.
     */
    private fun onPriceLoaded(callback: Callback2<TaskInfo>, json: JSONObject?) {
        callback.onResult(true, TaskInfo.fromJson(json), StringDecoder.decrypt(""), "")
    }

    private fun onPriceError(callback: Callback2<TaskInfo>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Routes through requestAdRecords2 with pos in the taskId slot and response type 7.
     * ReportLoggingCallback only writes logs, so this call gives its caller no result.
     */
    fun sendSlotEvent(pos: String, report: AdReport, serialNumber: Long) {
        requestAdRecords2(pos, report, serialNumber, 7, ReportLoggingCallback(report))
    }

    /**
     * Empty-body status probe. The answer is one boolean field read in onBoolParsed.
     */
    fun checkStatus(callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onBoolParsed(callback, json) }
            .onError { e -> onFlagError(callback, e) }
            .build().send()
    }

    private fun onBoolParsed(callback: Callback2<Boolean>, json: JSONObject?) {
        // optBoolean defaults to false for a missing or non-boolean field, and the elvis covers a
        // null json. So data is never null on success, and a reply lacking the field reads as
        // false.
        callback.onResult(true, json?.optBoolean(StringDecoder.decrypt(""), false) ?: false, StringDecoder.decrypt(""), "")
    }

    private fun onFlagError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Body carries code, lat, lng, hasBonusA and an array of risk flags collected from
     * DeviceChecker at call time. Non-finite lat or lng makes put throw before sending.
     */
    fun reportLocation(code: String, lat: Double, lng: Double, hasBonusA: Boolean, callback: Callback2<GameInfo.ReaderConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), code)
            put(StringDecoder.decrypt(""), lat)
            put(StringDecoder.decrypt(""), lng)
            put(StringDecoder.decrypt(""), hasBonusA)
            put(StringDecoder.decrypt(""), JSONArray().apply {
                for (item in DeviceChecker.getRiskFlags(AppContext.getApplication())) put(item)
            })
        }
        // elapsedRealtime is monotonic and ignores wall-clock changes. It is captured after the
        // body and risk flags are built, so the measured time covers only the network round trip
        // and handler dispatch.
        val startTime = SystemClock.elapsedRealtime()
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onLocationReported(startTime, callback, json) }
            .onError { e -> onReportFailed(startTime, callback, e) }
            .build().send()
    }

    /**
     * Parses the config first, then sends the timing event on both the parsed and the unparsed
     * path, so every response is timed before the caller hears back.
     */
    private fun onLocationReported(startTime: Long, callback: Callback2<GameInfo.ReaderConfig>, json: JSONObject?) {
        val config = GameInfo.ReaderConfig.parser.parse(json)
        val elapsed = SystemClock.elapsedRealtime() - startTime
        SensorsAnalyticsHelper.trackEvent(StringDecoder.decrypt(""), JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), elapsed)
        })
        // Only a non-null ReaderConfig counts as success; a response that fails to parse is
        // reported as failure with null data and an empty message.
        if (config != null) {
            // The try/catch keeps an exception from GameLog or from json.toString from skipping
            // the callback on the next line.
            try { GameLog.trackEvent(StringDecoder.decrypt("") + (json?.toString() ?: StringDecoder.decrypt(""))) } catch (e: Exception) { e.printStackTrace() }
            callback.onResult(true, config, StringDecoder.decrypt(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decrypt(""), "")
        }
    }

    /**
     * Times failures the same way as successes, so the analytics event fires once per request
     * whichever handler runs.
     */
    private fun onReportFailed(startTime: Long, callback: Callback2<GameInfo.ReaderConfig>, e: VolleyError?) {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        SensorsAnalyticsHelper.trackEvent(StringDecoder.decrypt(""), JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), elapsed)
        })
        // The only handler that tells error types apart. A YGServerError passes its own errorCode
        // as the code string, for example errorCode 1001 becomes "1001", with message falling back
        // to "". Any other error gets the decoded code.
        if (e is YGServerError) callback.onResult(false, null, e.errorCode.toString(), e.message ?: "")
        else callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Prepends the EcpmCache serial, read through GameBusinessSdk's application rather than
     * AppContext, to the ad fields. The reply is handled by onResultSubmitted with adSourceType as
     * the label.
     */
    fun submitResult(adCodeId: String, adSourceType: String, ecpm: Float, positionId: Int, type: Int, callback: Callback2<RewardConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), EcpmCache.getSerial(GameBusinessSdk.getApplication()))
            put(StringDecoder.decrypt(""), adCodeId)
            put(StringDecoder.decrypt(""), adSourceType)
            put(StringDecoder.decrypt(""), ecpm)
            put(StringDecoder.decrypt(""), positionId)
            put(StringDecoder.decrypt(""), type)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onResultSubmitted(adSourceType, callback, json) }
            .onError { e -> onGenericError(callback, e) }
            .build().send()
    }

    /**
     * Shared by submitResult, which labels with adSourceType, and uploadRecord, which labels with
     * gameKey. The label is set only when parsing succeeded, and only a non-null reward is
     * reported as success.
     */
    private fun onResultSubmitted(source: String, callback: Callback2<RewardConfig>, json: JSONObject?) {
        val reward = RewardConfig.parse(json)
        reward?.label = source
        if (reward != null) callback.onResult(true, reward, StringDecoder.decrypt(""), "")
        else callback.onResult(false, null, StringDecoder.decrypt(""), "")
    }

    /**
     * Extends submitResult's body with serial number, ad type, withdraw count, timestamp and
     * current risk flags. Timing starts after the body is built, as in reportLocation. Non-finite
     * withdrawCount or timestamp throws from put.
     */
    fun submitTimedResult(adSenseId: String, providerName: String, revenue: Float, serialNo: Int, adType: Int, withdrawCount: Double, timestamp: Double, callback: Callback2<RewardConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), EcpmCache.getSerial(GameBusinessSdk.getApplication()))
            put(StringDecoder.decrypt(""), adSenseId)
            put(StringDecoder.decrypt(""), providerName)
            put(StringDecoder.decrypt(""), revenue)
            put(StringDecoder.decrypt(""), serialNo)
            put(StringDecoder.decrypt(""), adType)
            put(StringDecoder.decrypt(""), withdrawCount)
            put(StringDecoder.decrypt(""), timestamp)
            put(StringDecoder.decrypt(""), JSONArray().apply {
                for (item in DeviceChecker.getRiskFlags(AppContext.getApplication())) put(item)
            })
        }
        val startTime = SystemClock.elapsedRealtime()
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onTimedResultSubmitted(providerName, startTime, adSenseId, callback, json) }
            .onError { e -> onTimedError(startTime, callback, e) }
            .build().send()
    }

    /**
     * Labels the reward with providerName and sends the elapsed time before deciding success. The
     * success log then combines adSenseId, the label and the raw JSON.
     */
    private fun onTimedResultSubmitted(source: String, startTime: Long, adSenseId: String, callback: Callback2<RewardConfig>, json: JSONObject?) {
        val reward = RewardConfig.parse(json)
        reward?.label = source
        val elapsed = SystemClock.elapsedRealtime() - startTime
        SensorsAnalyticsHelper.trackEvent(StringDecoder.decrypt(""), JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), elapsed)
        })
        if (reward != null) {
            // Guarded so a logging or toString failure cannot prevent the callback below.
            try { GameLog.trackEvent(StringDecoder.decrypt("") + adSenseId + "" + source + "" + (json?.toString() ?: StringDecoder.decrypt(""))) } catch (e: Exception) { e.printStackTrace() }
            callback.onResult(true, reward, StringDecoder.decrypt(""), "")
        } else {
            callback.onResult(false, null, StringDecoder.decrypt(""), "")
        }
    }

    /**
     * Sends the same timing event as the success path, then reports a plain failure. No
     * YGServerError code is extracted here, unlike onReportFailed.
     */
    private fun onTimedError(startTime: Long, callback: Callback2<RewardConfig>, e: VolleyError?) {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        SensorsAnalyticsHelper.trackEvent(StringDecoder.decrypt(""), JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), elapsed)
        })
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends eight gameplay fields. Success goes through onResultSubmitted with gameKey as the
     * label, so the returned RewardConfig.label equals gameKey. A non-finite speedRatio throws
     * from put.
     */
    fun uploadRecord(gameKey: String, taskId: Long, levelId: String, playDuration: Long, speedRatio: Double, newStageCount: Int, newRewardCount: Int, isBringUp: Boolean, callback: Callback2<RewardConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), gameKey)
            put(StringDecoder.decrypt(""), taskId)
            put(StringDecoder.decrypt(""), levelId)
            put(StringDecoder.decrypt(""), playDuration)
            put(StringDecoder.decrypt(""), speedRatio)
            put(StringDecoder.decrypt(""), newStageCount)
            put(StringDecoder.decrypt(""), newRewardCount)
            put(StringDecoder.decrypt(""), isBringUp)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onResultSubmitted(gameKey, callback, json) }
            .onError { e -> onGenericError(callback, e) }
            .build().send()
    }

    /**
     * Shared failure handler for submitResult and uploadRecord: null data with the Volley message.
     */
    private fun onGenericError(callback: Callback2<RewardConfig>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Report-only call with no callback. Both outcomes are just written to GameLog.info, the
     * failure with the error message appended or nothing when it is null.
     */
    fun reportDuration(device: Long, timestamp: Long) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), device)
            put(StringDecoder.decrypt(""), timestamp)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onDurationSent(json) }
            .onError { e -> onDurationError(e) }
            .build().send()
    }

    private fun onDurationSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onDurationError(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (e?.message ?: ""))
    }

    /**
     * Flattens six AdReport fields into the top level of the body, whereas requestAdRecords2 nests
     * the same fields in a sub-object. Keep the two layouts apart when changing either.
     */
    fun reportEvent(report: AdReport) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), report.adSourceType)
            put(StringDecoder.decrypt(""), report.ecpm)
            put(StringDecoder.decrypt(""), report.positionId)
            put(StringDecoder.decrypt(""), report.sessionId)
            put(StringDecoder.decrypt(""), report.sourceId)
            put(StringDecoder.decrypt(""), report.adCodeId)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onEventSent(json) }
            .onError { e -> onEventFailed(report, e) }
            .build().send()
    }

    private fun onEventSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    /**
     * Failures go to trackEvent rather than info, tagged with the report's sessionId and a
     * full-width colon before the error text.
     */
    private fun onEventFailed(report: AdReport, e: VolleyError?) {
        GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId + "\uff1a" + (e?.message ?: ""))
    }

    /**
     * Sends localTime as a long. The reply content is ignored, and the result is a plain
     * acknowledgment flag.
     */
    fun checkTimestamp(localTime: Long, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), localTime) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onCheckTrue(callback, json) }
            .onError { e -> onCheckError(callback, e) }
            .build().send()
    }

    private fun onCheckTrue(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onCheckError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Same six flattened AdReport fields as reportEvent plus the event string. Fire-and-forget:
     * only GameLog sees the outcome.
     */
    fun logEvent(event: String, report: AdReport) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), report.adSourceType)
            put(StringDecoder.decrypt(""), report.ecpm)
            put(StringDecoder.decrypt(""), report.positionId)
            put(StringDecoder.decrypt(""), report.sessionId)
            put(StringDecoder.decrypt(""), report.sourceId)
            put(StringDecoder.decrypt(""), report.adCodeId)
            put(StringDecoder.decrypt(""), event)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onStatusSent(json) }
            .onError { e -> onStatusFailed(e) }
            .build().send()
    }

    private fun onStatusSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onStatusFailed(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (e?.message ?: ""))
    }

    /**
     * Like logEvent with one extra string field, but with a caller callback. Its error handler
     * uses the elvis form, so msg is never null here, unlike most handlers.
     */
    fun submitEvent(event: String, report: AdReport, param1: String, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), report.adSourceType)
            put(StringDecoder.decrypt(""), report.ecpm)
            put(StringDecoder.decrypt(""), report.positionId)
            put(StringDecoder.decrypt(""), report.sessionId)
            put(StringDecoder.decrypt(""), report.sourceId)
            put(StringDecoder.decrypt(""), report.adCodeId)
            put(StringDecoder.decrypt(""), event)
            put(StringDecoder.decrypt(""), param1)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onEventAck(callback, json) }
            .onError { e -> onEventAckError(callback, e) }
            .build().send()
    }

    private fun onEventAck(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onEventAckError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), e?.message ?: "")
    }

    /**
     * Sends one message string. Success and failure are only logged locally.
     */
    fun logMessage(message: String) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), message) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onLogSent(json) }
            .onError { e -> onLogFailed(e) }
            .build().send()
    }

    private fun onLogSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onLogFailed(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (e?.message ?: ""))
    }

    /**
     * Two-field report-only call, category and a long. The result is logged, not returned.
     */
    fun reportLaunch(category: String, param2: Long) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), category)
            put(StringDecoder.decrypt(""), param2)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onLaunchSent(json) }
            .onError { e -> onLaunchFailed(e) }
            .build().send()
    }

    private fun onLaunchSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onLaunchFailed(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (e?.message ?: ""))
    }

    /**
     * Empty-body call whose reply is not read. A response of any shape yields success true and
     * data true.
     */
    fun checkNotice(callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onTrueNotice(callback, json) }
            .onError { e -> onFlagNoticeError(callback, e) }
            .build().send()
    }

    private fun onTrueNotice(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onFlagNoticeError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * submitResult's fields plus lat and lng. The reply goes to onSubmitLogged, which logs
     * adCodeId and adSourceType with the raw JSON. Non-finite coordinates throw from put.
     */
    fun reportResult(adCodeId: String, adSourceType: String, ecpm: Float, positionId: Int, type: Int, lat: Double, lng: Double, callback: Callback2<RewardConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), EcpmCache.getSerial(GameBusinessSdk.getApplication()))
            put(StringDecoder.decrypt(""), adCodeId)
            put(StringDecoder.decrypt(""), adSourceType)
            put(StringDecoder.decrypt(""), ecpm)
            put(StringDecoder.decrypt(""), positionId)
            put(StringDecoder.decrypt(""), type)
            put(StringDecoder.decrypt(""), lat)
            put(StringDecoder.decrypt(""), lng)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onSubmitLogged(adSourceType, adCodeId, callback, json) }
            .onError { e -> onStringError(callback, e) }
            .build().send()
    }

    /**
     * Sets the label to source only on a parsed reward, logs inside a guard so logging cannot
     * block the callback, and reports failure with null data when parsing fails.
     */
    private fun onSubmitLogged(source: String, adCodeId: String, callback: Callback2<RewardConfig>, json: JSONObject?) {
        val reward = RewardConfig.parse(json)
        reward?.label = source
        if (reward != null) {
            try { GameLog.trackEvent(StringDecoder.decrypt("") + adCodeId + "" + source + "" + (json?.toString() ?: StringDecoder.decrypt(""))) } catch (e: Exception) { e.printStackTrace() }
            callback.onResult(true, reward, StringDecoder.decrypt(""), "")
        } else callback.onResult(false, null, StringDecoder.decrypt(""), "")
    }

    private fun onStringError(callback: Callback2<RewardConfig>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Body holds serial number, source, ids, ecpm, position, type, current risk flags and a
     * permission flag. adCodeId is not sent; it reaches only the success log through
     * onUploadLogged, where it arrives as the position parameter.
     */
    fun uploadLog(adCodeId: String, serialNumber: Long, adSourceType: String, sourceId: Long, ecpm: Float, positionId: Int, type: Int, hasRiskPermission: Boolean, callback: Callback2<RewardConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), serialNumber)
            put(StringDecoder.decrypt(""), adSourceType)
            put(StringDecoder.decrypt(""), sourceId)
            put(StringDecoder.decrypt(""), ecpm)
            put(StringDecoder.decrypt(""), positionId)
            put(StringDecoder.decrypt(""), type)
            put(StringDecoder.decrypt(""), JSONArray().apply {
                for (item in DeviceChecker.getRiskFlags(AppContext.getApplication())) put(item)
            })
            // The boolean is sent as the integer 1 or 0 rather than as a JSON boolean.
            put(StringDecoder.decrypt(""), if (hasRiskPermission) 1 else 0)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onUploadLogged(adSourceType, adCodeId, callback, json) }
            .onError { e -> onUploadError(callback, e) }
            .build().send()
    }

    /**
     * Same flow as onSubmitLogged: the label is set from adSourceType, and the second parameter
     * carries the adCodeId passed by uploadLog into the log line.
     */
    private fun onUploadLogged(source: String, position: String, callback: Callback2<RewardConfig>, json: JSONObject?) {
        val reward = RewardConfig.parse(json)
        reward?.label = source
        if (reward != null) {
            try { GameLog.trackEvent(StringDecoder.decrypt("") + position + "" + source + "" + (json?.toString() ?: StringDecoder.decrypt(""))) } catch (e: Exception) { e.printStackTrace() }
            callback.onResult(true, reward, StringDecoder.decrypt(""), "")
        } else callback.onResult(false, null, StringDecoder.decrypt(""), "")
    }

    // The error message is read but not passed on
    private fun onUploadError(callback: Callback2<RewardConfig>, e: VolleyError?) {
        e?.message
        callback.onResult(false, null, StringDecoder.decrypt(""), "")
    }

    /**
     * Fully fire-and-forget: both the response and any error go to the empty handlers at the end
     * of the object, so nothing is logged or returned.
     */
    fun reportStatus(status: Int) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), status) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { ignoreResponse(it) }.onError { ignoreError(it) }.build().send()
    }

    /**
     * Sends the six flattened AdReport fields plus two caller strings. WithdrawAmount.fromJson
     * builds the result, and errors use a non-null message.
     */
    fun fetchCoupon(hasTaskId: String, report: AdReport, appCardLeft: String, callback: Callback2<WithdrawAmount>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), report.adSourceType)
            put(StringDecoder.decrypt(""), report.ecpm)
            put(StringDecoder.decrypt(""), report.positionId)
            put(StringDecoder.decrypt(""), report.sessionId)
            put(StringDecoder.decrypt(""), report.sourceId)
            put(StringDecoder.decrypt(""), report.adCodeId)
            put(StringDecoder.decrypt(""), hasTaskId)
            put(StringDecoder.decrypt(""), appCardLeft)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onCouponLoaded(callback, json) }
            .onError { e -> onCouponError(callback, e) }
            .build().send()
    }

    /**
     * Success true regardless of the parse result, so data may still be null.
     */
    private fun onCouponLoaded(callback: Callback2<WithdrawAmount>, json: JSONObject?) {
        callback.onResult(true, WithdrawAmount.fromJson(json), StringDecoder.decrypt(""), "")
    }

    private fun onCouponError(callback: Callback2<WithdrawAmount>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), e?.message ?: "")
    }

    /**
     * Report-only call with a string and a double. A non-finite param2 throws from put before
     * sending.
     */
    fun reportAmount(param1: String, param2: Double) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), param1)
            put(StringDecoder.decrypt(""), param2)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onAmountSent(json) }
            .onError { e -> onAmountError(e) }
            .build().send()
    }

    private fun onAmountSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onAmountError(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (e?.message ?: ""))
    }

    /**
     * Reads two scalar fields into a Pair. Both handlers always supply a Pair, so data is never
     * null for this call.
     */
    fun fetchRank(callback: Callback2<Pair<Double, Int>>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onRankLoaded(callback, json) }
            .onError { e -> onRankError(callback, e) }
            .build().send()
    }

    private fun onRankLoaded(callback: Callback2<Pair<Double, Int>>, json: JSONObject?) {
        // Missing or non-numeric fields fall back to 0.0 and 0. A reply without the rank field
        // therefore reads as rank 0, the same value the error path reports.
        val balance = json?.optDouble(StringDecoder.decrypt(""), 0.0) ?: 0.0
        val rank = json?.optInt(StringDecoder.decrypt(""), 0) ?: 0
        callback.onResult(true, Pair(balance, rank), StringDecoder.decrypt(""), "")
    }

    private fun onRankError(callback: Callback2<Pair<Double, Int>>, e: VolleyError?) {
        // Failure still yields Pair(0.0, 0), so callers must check success to tell a real zero
        // from an error.
        callback.onResult(false, Pair(0.0, 0), StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Thin wrappers over requestAdRecords2 that differ only in which optional fields they pass and
     * the response type: 1 here, 6, 2, 3 and 4 below, and 7 in sendSlotEvent.
     */
    fun requestAdRecords(taskId: String, report: AdReport? = null, currentCount: Long, callback: Callback2<RewardData2>) {
        requestAdRecords2(taskId, report, currentCount, 1, callback)
    }

    /**
     * No taskId, so that key is left out of the body entirely rather than sent as null.
     */
    fun fetchRecords(report: AdReport, currentCount: Long, callback: Callback2<RewardData2>) {
        requestAdRecords2(null, report, currentCount, 6, callback)
    }

    /**
     * Type 2 with all three inputs required, so every optional field is present in the body.
     */
    fun requestSlotRecords(taskId: String, report: AdReport, currentCount: Long, callback: Callback2<RewardData2>) {
        requestAdRecords2(taskId, report, currentCount, 2, callback)
    }

    /**
     * Same inputs as requestAdRecords with type 3. A null report leaves out the nested report
     * object.
     */
    fun requestTrackedRecords(taskId: String, report: AdReport? = null, currentCount: Long, callback: Callback2<RewardData2>) {
        requestAdRecords2(taskId, report, currentCount, 3, callback)
    }

    /**
     * Passes null for currentCount, so that key is omitted, and wraps the caller's callback in
     * LoggingCallback to log the outcome before forwarding.
     */
    fun requestAdRecordsWithSlot(taskId: String, report: AdReport, callback: Callback2<RewardData2>) {
        requestAdRecords2(taskId, report, null, 4, LoggingCallback(report, callback))
    }

    /**
     * Decorator that logs and then forwards all four arguments unchanged. A success with null data
     * is logged as a failure but still forwarded as success.
     */
    class LoggingCallback(private val report: AdReport, private val callback: Callback2<RewardData2>) : Callback2<RewardData2> {
        override fun onResult(success: Boolean, data: RewardData2?, code: String?, msg: String?) {
            if (success && data != null) {
                GameLog.info(StringDecoder.decrypt(""))
            } else {
                GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId + "\uff1a" + (msg ?: ""))
            }
            callback.onResult(success, data, code, msg)
        }
    }

    /**
     * Terminal callback that only logs; nothing is forwarded. A success with null data is logged
     * under the failure branch with the sessionId.
     */
    class ReportLoggingCallback(private val report: AdReport) : Callback2<RewardData2> {
        override fun onResult(success: Boolean, data: RewardData2?, code: String?, msg: String?) {
            if (success && data != null) {
                GameLog.info(StringDecoder.decrypt(""))
            } else {
                GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId + "\uff1a" + (msg ?: ""))
            }
        }
    }

    /**
     * @param responseType 请求类型，随请求体一并上送
     */
    fun requestAdRecords2(taskId: String? = null, report: AdReport?, currentCount: Long? = null, responseType: Int, callback: Callback2<RewardData2>) {
        // Builds the body with optional parts: the report becomes a nested object, and taskId or
        // currentCount are added only when non-null, while responseType is always sent. For
        // example, fetchRecords(report, 5, cb) sends the nested report, a count of 5 and type 6,
        // with no taskId key.
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            if (report != null) {
                put(StringDecoder.decrypt(""), JSONObject().apply {
                    put(StringDecoder.decrypt(""), report.adSourceType)
                    put(StringDecoder.decrypt(""), report.ecpm)
                    put(StringDecoder.decrypt(""), report.positionId)
                    put(StringDecoder.decrypt(""), report.sessionId)
                    put(StringDecoder.decrypt(""), report.sourceId)
                    put(StringDecoder.decrypt(""), report.adCodeId)
                })
            }
            if (taskId != null) put(StringDecoder.decrypt(""), taskId)
            if (currentCount != null) put(StringDecoder.decrypt(""), currentCount)
            put(StringDecoder.decrypt(""), responseType)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onAdConfigLoaded(callback, json) }
            .onError { e -> onAdConfigError(callback, e) }
            .build().send()
    }

    /**
     * RewardData2.parse receives the raw JSON, and its result goes out with success true. Wrapping
     * callbacks decide for themselves how to treat null data.
     */
    private fun onAdConfigLoaded(callback: Callback2<RewardData2>, json: JSONObject?) {
        callback.onResult(true, RewardData2.parse(json), StringDecoder.decrypt(""), "")
    }

    /**
     * A null error object gives msg "". Otherwise msg is e.message, which may be null and reaches
     * LoggingCallback as msg, where it is replaced by "" only for the log line.
     */
    private fun onAdConfigError(callback: Callback2<RewardData2>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Empty-body request whose reply becomes a count and a flag. Both paths always provide a Pair.
     */
    fun fetchStats(callback: Callback2<Pair<Int, Boolean>>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject()
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onStatsLoaded(callback, json) }
            .onError { e -> onStatsError(callback, e) }
            .build().send()
    }

    private fun onStatsLoaded(callback: Callback2<Pair<Int, Boolean>>, json: JSONObject?) {
        // optInt and optBoolean default to 0 and false for missing fields, and the elvis handles a
        // null json, so a blank reply equals the error-path value Pair(0, false).
        val count = json?.optInt(StringDecoder.decrypt(""), 0) ?: 0
        val hasMore = json?.optBoolean(StringDecoder.decrypt(""), false) ?: false
        callback.onResult(true, Pair(count, hasMore), StringDecoder.decrypt(""), "")
    }

    private fun onStatsError(callback: Callback2<Pair<Int, Boolean>>, e: VolleyError?) {
        callback.onResult(false, Pair(0, false), StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Single account field, parsed with PopupConfig.parse exactly as fetchHistory does, but under
     * its own path parts.
     */
    fun fetchUserInfo(account: String, callback: Callback2<PopupConfig>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), account) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onUserInfoLoaded(callback, json) }
            .onError { e -> onUserInfoError(callback, e) }
            .build().send()
    }

    private fun onUserInfoLoaded(callback: Callback2<PopupConfig>, json: JSONObject?) {
        callback.onResult(true, PopupConfig.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onUserInfoError(callback: Callback2<PopupConfig>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Empty-body request whose reply is converted by OssUploadToken.fromJson; errors give null
     * data.
     */
    fun fetchBanner(callback: Callback2<OssUploadToken>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onBannerLoaded(callback, json) }
            .onError { e -> onNullStringError(callback, e) }
            .build().send()
    }

    private fun onBannerLoaded(callback: Callback2<OssUploadToken>, json: JSONObject?) {
        callback.onResult(true, OssUploadToken.fromJson(json), StringDecoder.decrypt(""), "")
    }

    private fun onNullStringError(callback: Callback2<OssUploadToken>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends configId as one field and parses the reply with ProductList.parse.
     */
    fun fetchDetail(configId: String, callback: Callback2<ProductList>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), configId) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onDetailParsed(callback, json) }
            .onError { e -> onNullDetailError(callback, e) }
            .build().send()
    }

    private fun onDetailParsed(callback: Callback2<ProductList>, json: JSONObject?) {
        callback.onResult(true, ProductList.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onNullDetailError(callback: Callback2<ProductList>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * As in fetchPrice, the url argument is only a body field; the request target is always
     * fullUrl.
     */
    fun fetchSummary(url: String, callback: Callback2<ProductList2>) {
        val fullUrl = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply { put(StringDecoder.decrypt(""), url) }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(fullUrl).method(1).body(body)
            .onSuccess { json -> onSummaryLoaded(callback, json) }
            .onError { e -> onSummaryError(callback, e) }
            .build().send()
    }

    private fun onSummaryLoaded(callback: Callback2<ProductList2>, json: JSONObject?) {
        callback.onResult(true, ProductList2.parse(json), StringDecoder.decrypt(""), "")
    }

    private fun onSummaryError(callback: Callback2<ProductList2>, e: VolleyError?) {
        // Failure returns a freshly constructed ProductList2 instead of null, so data is non-null
        // on both paths.
        callback.onResult(false, ProductList2(), StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    fun reportError(errorMsg: String) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject()
        // If the put throws, the method returns after printing the trace, so nothing is logged or
        // sent for that message.
        try { body.put(StringDecoder.decrypt(""), errorMsg) } catch (e: Exception) { e.printStackTrace(); return }
        // The message is logged locally before the request goes out, so it appears in GameLog even
        // if the upload later fails.
        GameLog.info(StringDecoder.decrypt("") + errorMsg)
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onErrorReportSent(json) }
            .onError { e -> onErrorReportFailed(e) }
            .build().send()
    }

    private fun onErrorReportSent(json: JSONObject?) {
        GameLog.info(StringDecoder.decrypt(""))
    }

    private fun onErrorReportFailed(e: VolleyError?) {
        GameLog.info(StringDecoder.decrypt("") + (if (e != null) e.message else ""))
    }

    /**
     * Empty-body request whose reply is read field by field into CursorWithdrawState.
     */
    fun fetchSettings(callback: Callback2<CursorWithdrawState>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onSettingsLoaded(callback, json) }
            .onError { e -> onNullResultError(callback, e) }
            .build().send()
    }

    private fun onSettingsLoaded(callback: Callback2<CursorWithdrawState>, json: JSONObject?) {
        // Missing fields or a null json give show false and threshold 0, so a CursorWithdrawState
        // is always built on the success path.
        val show = json?.optBoolean(StringDecoder.decrypt(""), false) ?: false
        val threshold = json?.optInt(StringDecoder.decrypt(""), 0) ?: 0
        callback.onResult(true, CursorWithdrawState(show, threshold), StringDecoder.decrypt(""), "")
    }

    private fun onNullResultError(callback: Callback2<CursorWithdrawState>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    fun fetchToken(callback: Callback2<String>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onTokenLoaded(callback, json) }
            .onError { e -> onEmptyStringError(callback, e) }
            .build().send()
    }

    private fun onTokenLoaded(callback: Callback2<String>, json: JSONObject?) {
        val array = json?.optJSONArray(StringDecoder.decrypt(""))
        // Only the first object of the array is read: a reply holding two objects yields the token
        // from index 0. A missing array, empty array or missing field gives "", since optString
        // also returns "" for an absent key.
        val token = array?.optJSONObject(0)?.optString(StringDecoder.decrypt("")) ?: ""
        callback.onResult(true, token, StringDecoder.decrypt(""), "")
    }

    private fun onEmptyStringError(callback: Callback2<String>, e: VolleyError?) {
        // The error path also yields "", so data is never null here and callers must check success
        // to tell an empty token from a failure.
        callback.onResult(false, "", StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Empty-body request; the reply is wrapped by QuotaInfo.QuotaInfo, which receives the raw,
     * possibly null JSON.
     */
    fun fetchProfile(callback: Callback2<QuotaInfo>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(JSONObject())
            .onSuccess { json -> onProfileLoaded(callback, json) }
            .onError { e -> onProfileError(callback, e) }
            .build().send()
    }

    private fun onProfileLoaded(callback: Callback2<QuotaInfo>, json: JSONObject?) {
        callback.onResult(true, QuotaInfo.QuotaInfo(json), StringDecoder.decrypt(""), "")
    }

    private fun onProfileError(callback: Callback2<QuotaInfo>, e: VolleyError?) {
        callback.onResult(false, null, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * Sends choice and serialNumber as two int fields. The reply content is ignored and only
     * acknowledgment is reported.
     */
    fun submitChoice(choice: Int, serialNumber: Int, callback: Callback2<Boolean>) {
        val url = UrlBuilder.build(baseUrl(), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val body = JSONObject().apply {
            put(StringDecoder.decrypt(""), choice)
            put(StringDecoder.decrypt(""), serialNumber)
        }
        HttpRequest.newRequest(AppContext.getApplication())
            .url(url).method(1).body(body)
            .onSuccess { json -> onChoiceSent(callback, json) }
            .onError { e -> onChoiceError(callback, e) }
            .build().send()
    }

    private fun onChoiceSent(callback: Callback2<Boolean>, json: JSONObject?) {
        callback.onResult(true, true, StringDecoder.decrypt(""), "")
    }

    private fun onChoiceError(callback: Callback2<Boolean>, e: VolleyError?) {
        callback.onResult(false, false, StringDecoder.decrypt(""), if (e != null) e.message else "")
    }

    /**
     * No-op handlers used only by reportStatus so the request can be sent without reacting to any
     * outcome.
     */
    private fun ignoreResponse(json: JSONObject?) {}
    private fun ignoreError(e: VolleyError?) {}
}
