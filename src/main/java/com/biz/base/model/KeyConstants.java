/*
 * Four shared key strings, each decoded once when the interface is initialized.
 */
package com.biz.base.model;

public interface KeyConstants {

    String KEY_PRIMARY = StringDecoder.decrypt("");

    String KEY_SECONDARY = StringDecoder.decrypt("");

    String KEY_TERTIARY = StringDecoder.decrypt("");

    String KEY_QUATERNARY = StringDecoder.decrypt("");

}
