package com.biz.base.model

/** Posted when the activity list ([AppLifecycleManager.getListener]) was set. */
class ActivityListEvent
