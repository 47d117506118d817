/*
 * Abstract base that adds nothing to BaseItemProvider2; subclasses supply all behaviour.
 */
package com.biz.base.model

abstract class OutsideJumpItemProvider : BaseItemProvider2()
