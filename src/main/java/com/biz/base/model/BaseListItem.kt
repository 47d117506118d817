package com.biz.base.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An item of a multi-type search result list. */
abstract class BaseListItem : MultiItemEntity
