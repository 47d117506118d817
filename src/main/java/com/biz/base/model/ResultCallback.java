/*
 * Single result callback; the shown implementations read only success and data, never code or
 * message.
 */
package com.biz.base.model;

public interface ResultCallback<T> {
    void onResult(boolean success, T data, String code, String message);
}
