package com.biz.base.model

/** Asks the home screen to show the tab with [tabId]. */
class SwitchTabEvent(@JvmField val tabId: String)
