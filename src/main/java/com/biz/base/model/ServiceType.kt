/*
 * Service descriptor with two forms. create returns a Versioned carrying the given version only
 * when type matches one fixed string. Otherwise it returns the Default singleton and ignores
 * version.
 */
package com.biz.base.model

sealed class ServiceType(
    val type: String,
    val description: String,
    val version: String
) {

    object Default : ServiceType(StringDecoder.decrypt("")
        , StringDecoder.decrypt(""), StringDecoder.decrypt(""))

    class Versioned(version: String) : ServiceType(StringDecoder.decrypt(""), StringDecoder.decrypt(
        ""), version)


    companion object {
        fun create(type: String, version: String): ServiceType {
            return if (type == StringDecoder.decrypt("")) {
                Versioned(version)
            } else {
                Default
            }
        }
    }
}
