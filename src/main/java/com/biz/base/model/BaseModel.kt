package com.biz.base.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An item of the red-packet sidebar list. */
open class BaseModel(override val itemType: Int) : MultiItemEntity
