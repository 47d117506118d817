/*
 * Game-list item providers share BaseItemProvider2, so they bind ListItem rows.
 */
package com.biz.base.model

abstract class BaseGameItemProvider : BaseItemProvider2()
