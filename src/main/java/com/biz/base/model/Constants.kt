/*
 * Exposes the base endpoint and five decoded string values to Kotlin and Java callers.
 */
package com.biz.base.model

object Constants {
    @JvmStatic
    fun getBaseEndpoint(): String = AppConfig.getBaseEndpoint()

    @JvmField
    val firstValue = StringDecoder.decrypt("")

    @JvmField
    val secondValue = StringDecoder.decrypt("")

    @JvmField
    val thirdValue = StringDecoder.decrypt("")

    @JvmField
    val fourthValue = StringDecoder.decrypt("")

    @JvmField
    val fifthValue = StringDecoder.decrypt("")
}
