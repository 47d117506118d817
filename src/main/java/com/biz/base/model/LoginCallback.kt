/*
 * Login result: a profile on success, a possibly null message on failure.
 */
package com.biz.base.model

interface LoginCallback {
    fun onSuccess(profile: UserProfile3)
    fun onFailed(message: String?)
}
