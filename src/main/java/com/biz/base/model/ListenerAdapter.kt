package com.biz.base.model

/**
 * 列表 Item 监听适配器
 */
abstract class ListenerAdapter {
    open fun onItemTagged(itemHolder: ItemHolder<*>, tag: String) {}
    open fun onItemSelected(itemHolder: ItemHolder<*>, position: Int) {}
}
