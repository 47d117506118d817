package com.biz.base.model

/** Posted on the event bus when the game module asks the host to refresh. */
class HostNotifyEvent
