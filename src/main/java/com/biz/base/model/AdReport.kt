/*
 * Combines an AdInfo with position ids and a source type supplied by the caller into one immutable
 * record. createFrom is the factory that builds it.
 */
package com.biz.base.model

data class AdReport(
    val positionId: String,
    val gamePositionId: String,
    val sourceId: String,
    val ecpm: Double,
    val sessionId: String,
    val adCodeId: String,
    val adSourceType: Int,
    val isSameResource: Boolean,
    val sourceType: String
) {
    companion object {
        /**
         * adSourceType takes the numeric type of adInfo.adSource. A null sameResource becomes
         * false, so isSameResource is never null.
         */
        fun createFrom(
            adInfo: AdInfo,
            positionId: String,
            gamePositionId: String,
            sourceType: String
        ): AdReport {
            return AdReport(
                positionId = positionId,
                gamePositionId = gamePositionId,
                sourceId = adInfo.sourceId,
                ecpm = adInfo.ecpm,
                sessionId = adInfo.sessionId,
                adCodeId = adInfo.adCodeId,
                adSourceType = adInfo.adSource.type,
                isSameResource = adInfo.sameResource?:false,
                sourceType = sourceType
            )
        }
    }
}
