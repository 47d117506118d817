package com.biz.base.model

/** Result of the device activation (AppContext.activateDevice). */
class DeviceActivateBean(
    @JvmField val code: Int,
    @JvmField val deviceId: String?,
    @JvmField val openId: String?,
    private val userId: Boolean = false,
) {
    fun userId(): Boolean = userId
}
