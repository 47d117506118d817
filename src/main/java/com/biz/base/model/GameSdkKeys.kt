/*
 * Holds thirty-seven string values, each produced by StringDecoder.decrypt, plus a function that
 * decodes one further value picked by GameBusinessSdk's interstitial readiness. Because the
 * properties are plain vals in an object, they are all decoded together when the object is first
 * accessed, and later reads reuse the stored results. By contrast, resolveSdkKey decodes again on
 * each call.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object GameSdkKeys {

    /**
     * Computed once during object initialization and never recomputed, so later state changes
     * don't affect it.
     */
    val firstKey: String = StringDecoder.decrypt("")

    val secondKey: String = StringDecoder.decrypt("")

    val thirdKey: String = StringDecoder.decrypt("")

    val fourthKey: String = StringDecoder.decrypt("")

    val fifthKey: String = StringDecoder.decrypt("")

    val sixthKey: String = StringDecoder.decrypt("")

    val seventhKey: String = StringDecoder.decrypt("")

    val eighthKey: String = StringDecoder.decrypt("")

    val ninthKey: String = StringDecoder.decrypt("")

    val tenthKey: String = StringDecoder.decrypt("")

    val eleventhKey: String = StringDecoder.decrypt("")

    val twelfthKey: String = StringDecoder.decrypt("")

    val thirteenthKey: String = StringDecoder.decrypt("")

    val fourteenthKey: String = StringDecoder.decrypt("")

    val fifteenthKey: String = StringDecoder.decrypt("")

    val sixteenthKey: String = StringDecoder.decrypt("")

    val seventeenthKey: String = StringDecoder.decrypt("")

    val eighteenthKey: String = StringDecoder.decrypt("")

    val nineteenthKey: String = StringDecoder.decrypt("")

    val twentiethKey: String = StringDecoder.decrypt("")

    val twentyFirstKey: String = StringDecoder.decrypt("")

    val twentySecondKey: String = StringDecoder.decrypt("")

    val twentyThirdKey: String = StringDecoder.decrypt("")

    val twentyFourthKey: String = StringDecoder.decrypt("")

    val twentyFifthKey: String = StringDecoder.decrypt("")

    val twentySixthKey: String = StringDecoder.decrypt("")

    /**
     * The remaining keys follow the same one-time pattern as the ones above.
     */
    val twentySeventhKey: String = StringDecoder.decrypt("")
    val twentyEighthKey: String = StringDecoder.decrypt("")
    val twentyNinthKey: String = StringDecoder.decrypt("")
    val thirtiethKey: String = StringDecoder.decrypt("")
    val thirtyFirstKey: String = StringDecoder.decrypt("")
    val thirtySecondKey: String = StringDecoder.decrypt("")
    val thirtyThirdKey: String = StringDecoder.decrypt("")
    val thirtyFourthKey: String = StringDecoder.decrypt("")
    val thirtyFifthKey: String = StringDecoder.decrypt("")
    val thirtySixthKey: String = StringDecoder.decrypt("")
    val thirtySeventhKey: String = StringDecoder.decrypt("")

    // Decodes one of two values, chosen by the SDK state
    fun resolveSdkKey(): String {
        // The branch is evaluated at call time, so the result follows the current interstitial
        // readiness rather than the state when the object was initialized.
        val key = StringDecoder.decrypt(
            if (GameBusinessSdk.isInterstitialReady()) ""
            else ""
        )
        // A new String is returned on each call, since decoding runs again every time.
        return key
    }
}
