/*
 * Opens MMKV instances through MmkvStore.getInstance2, naming each from a base name plus either a
 * fixed decoded suffix or a caller suffix.
 */
package com.biz.base.model

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 单例管理 存储
 */
object StorageHolder {

    /**
     * 打开基础mmkv
     */
    fun openMmkv(context: Context, defaultMmkvName: String = StringCipher.decode("")): MMKV {
        // The instance name is defaultMmkvName followed by a decoded suffix.
        return MmkvStore.getInstance2(context, "$defaultMmkvName${StringCipher.decode("")}")
    }

    /**
    根据后缀打开mmkv
     */
    fun openMmkvWithSuffix(context: Context, nameSuffix: String, defaultMmkvName: String = StringCipher.decode("")): MMKV {
        val nameBuilder = StringBuilder(defaultMmkvName)
        nameBuilder.append("").append(nameSuffix)
        return MmkvStore.getInstance2(context, "$nameBuilder")
    }

}
