/*
 * Routes binder calls from another process to a GameContainerBridgeInterfaceProxy found in the
 * Koin scope whose id is the given key. requestToken and call look up a method on that proxy by
 * the given name through reflection and invoke it with the parsed JSON params. requestToken
 * returns the result as a string right away, while call hands the proxy a ResultCallback that
 * later forwards the JSON result to the caller's ProgressCallback. The lifecycle calls map to
 * showErrorView, hideErrorView and launchGame on the proxy, and creating the service also
 * initializes GameBridgeServiceController.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.biz.base.model.GameLog
import com.biz.base.model.JsCallback
import com.biz.base.model.ProgressCallback
import com.biz.base.model.RemoteGameService.RemoteGameServiceStub
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import org.json.JSONObject
import org.koin.android.ext.android.getKoin

class GameBridgeService : Service() {

    companion object {
        /**
         * Method names whose results go through setProgressData instead of complete, so the
         * caller's callback is not completed for them.
         */
        private val exemptKeys = listOf(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )
    }

    /**
     * A single stub instance is returned by every onBind.
     */
    private val bridgeStub = BridgeCallback()

    override fun onBind(intent: Intent?): IBinder = bridgeStub

    private inner class BridgeCallback : RemoteGameServiceStub() {

        /**
         * Keeps the method name and params so the log line can pair each result with its request.
         */
        private inner class ResultCallback(
            private val methodName: String,
            private val progressCallback: ProgressCallback?,
            private val params: String
        ) : JsCallback {
            override fun callback(jsonObject: JSONObject) {
                try {
                    val resultString = jsonObject.toString()
                    if (exemptKeys.contains(methodName)) {
                        progressCallback?.setProgressData(resultString)
                    } else {
                        progressCallback?.complete(resultString)
                    }
                    GameLog.instance.info("${StringDecoder.decrypt("")}$methodName${StringDecoder.decrypt("")}$params${StringDecoder.decrypt("")}$resultString")
                } catch (e: Exception) {
                    // Exceptions thrown while delivering a result are printed and not passed on to
                    // the proxy.
                    e.printStackTrace()
                }
            }
        }

        override fun requestToken(key: String?, method: String?, paramsJson: String?): String? {
            // Any null argument returns null and skips the log line.
            if (key == null || method == null || paramsJson == null) return null
            var resultString: String? = null
            try {
                // With no scope under key, handler is null, so nothing runs and null is logged and
                // returned.
                val handler = getKoin().getScopeOrNull(key)?.get<GameContainerBridgeInterfaceProxy>()
                handler?.let {
                    val jsonObject = JSONObject(paramsJson)
                    // getDeclaredMethod searches only the proxy's runtime class for a method
                    // taking one JSONObject; an unknown name throws NoSuchMethodException, which
                    // is caught, leaving the result null.
                    val declaredMethod = it.javaClass.getDeclaredMethod(method, JSONObject::class.java)
                    declaredMethod.isAccessible = true
                    val result = declaredMethod.invoke(it, jsonObject)
                    // A Boolean becomes one of two decoded strings; any other non-null result
                    // becomes its toString.
                    resultString = when (result) {
                        is Boolean -> StringDecoder.decrypt(if (result as Boolean) "" else "")
                        is String -> result.toString()
                        null -> null
                        else -> result.toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Logged whether the lookup succeeded, failed or threw.
            GameLog.instance.info("${StringDecoder.decrypt("")}$method${StringDecoder.decrypt("")}$paramsJson${StringDecoder.decrypt("")}$resultString")
            return resultString
        }

        override fun call(key: String?, method: String?, paramsJson: String?, callback: ProgressCallback?) {
            // With a null argument the callback is never invoked.
            if (key == null || method == null || paramsJson == null) return
            try {
                val handler = getKoin().getScopeOrNull(key)?.get<GameContainerBridgeInterfaceProxy>()
                handler?.let {
                    val future = JSONObject(paramsJson)
                    // Here the signature is (JSONObject, JsCallback), unlike the single-parameter
                    // one used by requestToken.
                    val declaredMethod = it.javaClass.getDeclaredMethod(method, JSONObject::class.java, JsCallback::class.java)
                    declaredMethod.isAccessible = true
                    // Whether and when the result arrives depends on the proxy method calling the
                    // ResultCallback.
                    declaredMethod.invoke(it, future, ResultCallback(method, callback, paramsJson))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onStart(key: String?) {
            if (key == null) return
            val handler = getKoin().getScopeOrNull(key)?.get<GameContainerBridgeInterfaceProxy>()
            handler?.showErrorView()
        }

        override fun onPause(key: String?) {
            if (key == null) return
            val handler = getKoin().getScopeOrNull(key)?.get<GameContainerBridgeInterfaceProxy>()
            handler?.hideErrorView()
        }

        override fun onStop(key: String?) {
            if (key == null) return
            try {
                val handler = getKoin().getScopeOrNull(key)?.get<GameContainerBridgeInterfaceProxy>()
                handler?.launchGame()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun isReady(key: String?): Boolean {
            if (key == null) return false
            // Ready means the scope exists; whether it holds a proxy is not checked.
            return getKoin().getScopeOrNull(key) != null
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binds to GameProcessManagerService and starts forwarding option changes.
        GameBridgeServiceController.instance.initialize(this)
    }
}
