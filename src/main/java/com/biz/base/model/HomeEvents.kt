package com.biz.base.model

/** Home screen events (event bus): switch to a tab from a tracked entry, refresh the game list on resume, recent play, hot start. */
class SwitchTabTrackEvent(@JvmField val source: String)

class ForceRefreshGameEvent

class RefreshRecentPlayEvent

class HotStartEvent

class HomePageEvent
