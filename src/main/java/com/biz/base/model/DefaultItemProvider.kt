/*
 * Base adapter item provider for BaseListItem3 rows, adding an overridable onBindEmpty hook that
 * does nothing by default.
 */
package com.biz.base.model

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class DefaultItemProvider : BaseItemProvider<BaseListItem3>() {
    open fun onBindEmpty(holder: BaseViewHolder, m: BaseListItem3) {}
}
