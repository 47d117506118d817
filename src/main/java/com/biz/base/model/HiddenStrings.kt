/*
 * fi2.a, EncodedStrings.decode and the hex and decrypt extensions all route through
 * StringCipher.decode, so each gives the same result for the same input.
 */
package com.biz.base.model

/** Hidden strings: no decoding, each helper hands back what it is given (ids give ""). */
object fi2 {
    @JvmStatic
    fun a(value: String): String = StringCipher.decode(value)
}

object EncodedStrings {
    @JvmStatic
    fun decode(value: String): String = StringCipher.decode(value)
}

fun String.hex(): String = StringCipher.decode(this)

fun String.decrypt(): String = StringCipher.decode(this)

/**
 * Ignores id and returns one constant, so every R2.string id passed in yields the same text.
 */
fun ls(id: Int): String = ""

/**
 * Plain Int ids 1 to 16 in declaration order; nothing here maps them to text.
 */
object R2 {
    object string {
        const val field_22_phgov1 = 1
        const val field_52_phgov6 = 2
        const val field_53_phgov6 = 3
        const val field_54_phgov6 = 4
        const val field_55_phgov6 = 5
        const val field_56_phgov6 = 6
        const val field_57_phgov6 = 7
        const val field_58_phgov6 = 8
        const val field_60_phgov6 = 9
        const val field_61_phgov6 = 10
        const val field_62_phgov6 = 11
        const val field_63_phgov6 = 12
        const val field_64_phgov6 = 13
        const val field_65_phgov6 = 14
        const val field_66_phgov6 = 15
        const val field_67_phgov6 = 16
    }
}
