package com.biz.base.model

/** Posted on the event bus when the signed-in user's info (e.g. VIP state) changed. */
class UserInfoChangedEvent
