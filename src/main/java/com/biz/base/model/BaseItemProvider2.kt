/*
 * Ties the adapter library's item provider to ListItem, so subclasses only render rows.
 */
package com.biz.base.model

import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class BaseItemProvider2 : BaseItemProvider<ListItem>()
