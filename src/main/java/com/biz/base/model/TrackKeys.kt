/*
 * Groups tracking key names into page-level and event-level constants, each produced by
 * StringDecoder.decrypt when its enclosing object is first initialized.
 */
package com.biz.base.model

object TrackKeys {
    object PageKeys {
        @JvmField
        val pageId: String = StringDecoder.decrypt("")
        @JvmField
        val pageType: String = StringDecoder.decrypt("")
        @JvmField
        val pageSource: String = StringDecoder.decrypt("")
        @JvmField
        val pageTitle: String = StringDecoder.decrypt("")
    }

    /**
     * Nine event keys, all decrypted together the first time any EventKeys member is accessed.
     */
    object EventKeys {
        @JvmField
        val eventName: String = StringDecoder.decrypt("")
        @JvmField
        val eventCategory: String = StringDecoder.decrypt("")
        @JvmField
        val eventAction: String = StringDecoder.decrypt("")
        @JvmField
        val eventLabel: String = StringDecoder.decrypt("")
        @JvmField
        val eventValue: String = StringDecoder.decrypt("")
        @JvmField
        val eventSource: String = StringDecoder.decrypt("")
        @JvmField
        val eventScreen: String = StringDecoder.decrypt("")
        @JvmField
        val eventType: String = StringDecoder.decrypt("")
        @JvmField
        val eventId: String = StringDecoder.decrypt("")
    }
}
