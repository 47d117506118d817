/*
 * Bundles the details of one ad display: the factory copies the source, ecpm, session and code ids
 * from an AdInfo and adds the caller's position, tag and source type.
 */
package com.biz.base.model

data class AdShowInfo(
	val positionId: String,
	val showTag: String,
	val sourceId: String,
	val ecpm: Double,
	val sessionId: String,
	val adCodeId: String,
	val adSourceType: Int,
	val isSameResource: Boolean,
	val sourceType: String
) {
	companion object Factory {
		fun create(
			info: AdInfo,
			positionId: String,
			showTag: String,
			sourceType: String
		): AdShowInfo {
			return AdShowInfo(
				positionId = positionId,
				showTag = showTag,
				sourceId = info.sourceId,
				ecpm = info.ecpm,
				sessionId = info.sessionId,
				adCodeId = info.adCodeId,
				adSourceType = info.source.type,
				isSameResource = info.isSameResource ?: false,
				sourceType = sourceType
			)
		}
	}
}
