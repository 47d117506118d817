/*
 * Connects JSON-string callers to the in-app purchase service and the game API, turning typed
 * results into JSON strings. The JSON path goes payFromJson, then pay, then startInnerBuy, and the
 * result comes back through notifyPaySuccess or notifyPayFailure and then PayCallback. Order
 * queries go through GameApiClient, and QueryCallback or ClaimCallback first copy the fields they
 * read into AccountManager. All JSON keys and default codes come from StringDecoder.decrypt.
 */
package com.biz.base.model

import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import com.yao.guang.base.services.function.FunctionInnerBuy
import com.yao.guang.base.services.function.FunctionInnerBuy.BuyError
import kotlinx.serialization.Serializable
import org.json.JSONObject

object PayBridge {

    /**
     * Updates the session only when the call succeeded and data is present, but always forwards a
     * JSON string with the success flag passed through unchanged.
     */
    class QueryCallback(private val callback: ResultCallback<String>) : ResultCallback<JSONObject> {
        override fun onResult(success: Boolean, data: JSONObject?, errorCode: String?, message: String?) {
            if (success && data != null) {
                // Missing fields fall back to false or 0, so a partial response still updates the
                // session with those defaults.
                AccountManager.getInstance().updateSession(
                    data.optBoolean(StringDecoder.decrypt(""), false),
                    data.optLong(StringDecoder.decrypt(""), 0),
                    data.optLong(StringDecoder.decrypt(""), 0),
                    data.optInt(StringDecoder.decrypt(""), 0)
                )
            }
            val json = JSONObject().apply {
                data?.let { put(StringDecoder.decrypt(""), it) }
                // A non-numeric or null code becomes -1: "200" gives 200, while "abc" or null
                // gives -1.
                put(StringDecoder.decrypt(""), errorCode?.toIntOrNull() ?: -1)
                put(StringDecoder.decrypt(""), message ?: "")
            }
            callback.onResult(success, json.toString(), errorCode ?: StringDecoder.decrypt(""), message ?: "")
        }
    }

    /**
     * Works like QueryCallback, but only one long is read and it goes to updateBalance.
     */
    class ClaimCallback(private val callback: ResultCallback<String>) : ResultCallback<JSONObject> {
        override fun onResult(success: Boolean, data: JSONObject?, errorCode: String?, message: String?) {
            if (success && data != null) {
                AccountManager.getInstance().updateBalance(
                    data.optLong(StringDecoder.decrypt(""), 0)
                )
            }
            val json = JSONObject().apply {
                data?.let { put(StringDecoder.decrypt(""), it) }
                put(StringDecoder.decrypt(""), errorCode?.toIntOrNull() ?: -1)
                put(StringDecoder.decrypt(""), message ?: "")
            }
            callback.onResult(success, json.toString(), errorCode ?: StringDecoder.decrypt(""), message ?: "")
        }
    }

    /**
     * 发起内购。
     */
    fun pay(request: PayRequest, callback: ResultCallback<OrderBody>) {
        // Fails at once, without starting a purchase, when there is no foreground activity.
        val activity = ActivityUtils.getTopActivity() ?: run {
            callback.onResult(false, null, StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            return
        }
        // The purchase service can be missing; the caller then gets the same kind of failure with
        // no order body.
        val functionInnerBuy = AppContext.getFunctionInnerBuy() ?: run {
            callback.onResult(false, null, StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            return
        }

        functionInnerBuy.startInnerBuy(
            activity,
            request.payMode,
            request.toInnerBuyParams(),
            { res -> notifyPaySuccess(callback, res) },
            { err -> notifyPayFailure(callback, err) }
        )
    }

    fun payFromJson(json: String, callback: ResultCallback<String>) {
        val request = try {
            // Fields missing from the JSON take the PayRequest defaults, for example an empty
            // commodityID and a count of 0.
            KotlinxSerializationUtils.json.decodeFromString(PayRequest.serializer(), json)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse failure still returns a JSON string to the caller, so it sees the same shape
            // as other results.
            callback.onResult(
                false,
                JSONObject().apply {
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                }.toString(),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            return
        }

        pay(request, PayCallback(callback))
    }

    class PayCallback(private val callback: ResultCallback<String>) : ResultCallback<OrderBody> {
        override fun onResult(success: Boolean, body: OrderBody?, errorCode: String?, message: String?) {
            // Any exception while building the JSON is only printed, and then the wrapped callback
            // is never called.
            try {
                val json = JSONObject().apply {
                    put(StringDecoder.decrypt(""), errorCode ?: StringDecoder.decrypt(""))
                    put(StringDecoder.decrypt(""), message ?: "")
                    // The order is nested as a JSON object, not a string, and only when the
                    // purchase succeeded with a body.
                    if (success && body != null) {
                        val encoded = KotlinxSerializationUtils.json.encodeToString(OrderBody.serializer(), body)
                        put(StringDecoder.decrypt(""), JSONObject(encoded))
                    }
                }
                callback.onResult(success, json.toString(), errorCode ?: StringDecoder.decrypt(""), message ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun notifyPaySuccess(callback: ResultCallback<OrderBody>, data: FunctionInnerBuy.BuyResult) {
        // Only the order id is carried over from the purchase result.
        val body = OrderBody(orderId = data.orderId)
        callback.onResult(true, body, StringDecoder.decrypt(""), "")
    }

    private fun notifyPayFailure(callback: ResultCallback<OrderBody>, err: BuyError) {
        // The numeric error code is passed on as a string so it fits the callback's errorCode
        // type.
        callback.onResult(false, null, err.code.toString(), err.message)
    }

    @Serializable
    data class OrderBody(
        val orderId: String
    )

    fun queryOrders(callback: ResultCallback<String>) {
        GameApiClient.getRawJsonObject(QueryCallback(callback))
    }

    fun queryOrderById(id: Long, callback: ResultCallback<String>) {
        // Uses ClaimCallback, so a successful lookup also updates the account balance.
        GameApiClient.getJsonByLong(
            id,
            ClaimCallback(callback)
        )
    }

    /**
     * 请求内购所需要的参数。
     */
    @Serializable
    data class PayRequest(
        val payMode: Int = 0,
        val commodityID: String = "",
        val commodityNum: Int = 0,
        val extra: String = "",
    ) {
        fun toInnerBuyParams(): FunctionInnerBuy.BuyParams = FunctionInnerBuy.BuyParams().apply {
            setCommodityId(commodityID)
            setCommodityNum(commodityNum)
            // An empty extra is never sent, so the params keep their own default.
            if (extra.isNotEmpty()) {
                setExtra(extra)
            }
        }
    }
}
