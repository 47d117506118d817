/*
 * Static entry point to one shared StringCipher. Every method passes its argument along with a
 * fixed second argument. decode, tips and xor all delegate to decrypt, so they return the same
 * result for the same input.
 */
package com.biz.base.model;

public final class StringDecoder {

    /**
     * Created once when the class loads and shared by every static call.
     */
    private static final StringCipher cipher = new StringCipher();

    public static String decrypt(String encrypted) {
        return cipher.decrypt(encrypted, "");
    }

    public static String decode(String encrypted) {
        return decrypt(encrypted);
    }

    public static String tips(String encrypted) {
        return decrypt(encrypted);
    }

    public static String xor(String encrypted) {
        return decrypt(encrypted);
    }

    public static String decryptFallback(String encrypted) {
        return cipher.decryptFallback(encrypted, "");
    }

    public static boolean isEncrypted(String value) {
        return cipher.isEncrypted(value, "");
    }
}
