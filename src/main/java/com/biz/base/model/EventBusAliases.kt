package com.biz.base.model

/** Names the callers use for greenrobot's default EventBus. */
object EventBus {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

object EventHub {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

object AppEventBus {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

object MessageBus {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

object EventCenter {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

object EventDispatcher {
    @JvmStatic
    fun getDefault(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

class i46 private constructor(private val bus: org.greenrobot.eventbus.EventBus) {
    fun q(event: Any) = bus.post(event)

    companion object {
        @JvmStatic
        fun f(): i46 = i46(org.greenrobot.eventbus.EventBus.getDefault())
    }
}
