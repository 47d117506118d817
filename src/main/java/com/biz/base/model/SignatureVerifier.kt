package com.biz.base.model

/** Remote switches: [key] -> [sub] is on when the app's server config (AccountManager's config JSON) says true. */
object SignatureVerifier {
    @JvmStatic
    fun verify(key: String, sub: String): Boolean =
        AccountManager.getInstance().getConfigJson()?.optJSONObject(key)?.optBoolean(sub, false) ?: false
}
