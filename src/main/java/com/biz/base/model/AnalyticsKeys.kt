/*
 * Holds sixteen analytics property keys, each produced by passing a literal through
 * StringDecoder.decrypt when the object is first initialized, so every key is computed once and
 * then shared by all callers.
 */
package com.biz.base.model

// Analytics property keys, decoded at runtime.
object AnalyticsKeys {
    @JvmField
    val firstKey: String = StringDecoder.decrypt("")
    @JvmField
    val secondKey: String = StringDecoder.decrypt("")
    @JvmField
    val thirdKey: String = StringDecoder.decrypt("")
    @JvmField
    val fourthKey: String = StringDecoder.decrypt("")
    @JvmField
    val fifthKey: String = StringDecoder.decrypt("")
    @JvmField
    val sixthKey: String = StringDecoder.decrypt("")
    @JvmField
    val seventhKey: String = StringDecoder.decrypt("")
    @JvmField
    val eighthKey: String = StringDecoder.decrypt("")
    @JvmField
    val ninthKey: String = StringDecoder.decrypt("")
    @JvmField
    val tenthKey: String = StringDecoder.decrypt("")
    @JvmField
    val eleventhKey: String = StringDecoder.decrypt("")
    @JvmField
    val twelfthKey: String = StringDecoder.decrypt("")
    @JvmField
    val thirteenthKey: String = StringDecoder.decrypt("")
    @JvmField
    val fourteenthKey: String = StringDecoder.decrypt("")
    @JvmField
    val fifteenthKey: String = StringDecoder.decrypt("")
    @JvmField
    val sixteenthKey: String = StringDecoder.decrypt("")
}
