/*
 * Abstract adapter whose title and progress callbacks do nothing by default, so subclasses
 * override only what they need.
 */
package com.biz.base.model

/**
 * 网页 Chrome 事件适配器
 */
abstract class ListenerAdapter {
    open fun onReceivedTitle(view: ItemHolder, title: String) {}
    open fun onProgressChanged(view: ItemHolder, newProgress: Int) {}
}
