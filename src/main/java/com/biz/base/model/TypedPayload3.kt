/*
 * List item wrapping a UserRecommendList, with type defaulting to 11.
 */
package com.biz.base.model

data class TypedPayload3(override val type: Int = 11, val payload: UserRecommendList) :
    BaseListItem3()
