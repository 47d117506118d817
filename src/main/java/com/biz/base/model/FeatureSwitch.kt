package com.biz.base.model

/** The server's feature switch for the game bridge (see [SignatureVerifier]). */
class FeatureSwitch private constructor() {
    fun isEnabled(): Boolean = SignatureVerifier.verify(StringDecoder.decode(""), StringDecoder.decode(""))

    companion object {
        private val instance = FeatureSwitch()

        @JvmStatic
        fun getInstance(): FeatureSwitch = instance
    }
}
