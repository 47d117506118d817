package com.daltatix.yhyyb.utils

import com.biz.base.model.s16

object KotlinxSerializationUtilsJson : (s16) -> Unit {
    override fun invoke(it: s16) {
        it.w(true)
        it.t(true)
    }
}
