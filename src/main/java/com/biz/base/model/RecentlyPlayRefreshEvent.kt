package com.biz.base.model

class RecentlyPlayRefreshEvent
