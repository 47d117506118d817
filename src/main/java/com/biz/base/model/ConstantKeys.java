/*
 * Holds two key strings, each decoded once when the class is first loaded.
 */
package com.biz.base.model;

public class ConstantKeys {
    public static final String PREFIX_KEY = StringDecoder.decrypt("");
    public static final String SUFFIX_KEY = StringDecoder.decrypt("");
}
