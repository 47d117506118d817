package com.biz.base.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An item of a multi-type classification list. */
abstract class BaseListItem2 : MultiItemEntity
