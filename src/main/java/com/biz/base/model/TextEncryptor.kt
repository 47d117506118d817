package com.biz.base.model

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/*
 * 加密工具类
 */
object TextEncryptor {

    /**
     * 加密文本并以 Base64 编码返回
     *
     * @param encryptKey 加密密钥
     * @param encryptText 待加密的明文
     * @return 加密后的字符串，加密失败时返回原文本
     */
    fun encrypt(encryptKey: String, encryptText: String): String {
        try {
            // 判断 encryptKey 和 encryptText 是否为空白
            if (encryptKey.isBlank() || encryptText.isBlank()) {
                return encryptText
            }

            // 创建密钥
            val secretKey = SecretKeySpec(encryptKey.toByteArray(), StringDecoder.decrypt(""))

            // 获取加密器
            val cipher = Cipher.getInstance(StringDecoder.decrypt(""))

            // 初始化加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // 执行加密
            val encryptedBytes = cipher.doFinal(encryptText.toByteArray())

            // Base64 编码
            val encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP)

            // 返回 Base64 编码后的字符串
            return String(encodedBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encryptText
    }

}
