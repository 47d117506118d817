package com.biz.base.model;

/** Hidden-string cipher: no working decoder, it hands back what it is given. */
public final class StringCipher {

    public static String decode(String value) {
        return value;
    }

    public String decrypt(String value, String key) {
        return value;
    }

    public String decryptFallback(String value, String key) {
        return value;
    }

    public boolean isEncrypted(String value, String key) {
        return false;
    }
}
