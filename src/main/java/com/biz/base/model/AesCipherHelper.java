/*
 * Encrypts and decrypts strings with a symmetric cipher through a lazily created singleton.
 * encrypt runs the cipher over the text's bytes and returns Base64 text, and decrypt
 * Base64-decodes its input before running the cipher. Both build the key and IV from the caller's
 * strings on every call, so each side must use the same key, IV and charset.
 */
package com.biz.base.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherHelper {

  /**
   * Set on the first getInstance call and reused after that.
   */
  private static AesCipherHelper instance = null;
  public static String defaultCharset = StringDecoder.decrypt("");

  private AesCipherHelper() {
  }

  public static AesCipherHelper getInstance() {
    if (null == instance) {
      instance = new AesCipherHelper();
    }
    return instance;
  }

  /**
   * 密钥key和偏移量iv
   *
   * @return 返回解密后的字符串
   */
  public String decrypt(String source, String charset, String aesKey, String aesIv) throws Exception {
    try {
      byte[] raw = aesKey.getBytes(StringDecoder.decrypt(""));// 转化为字节数组
      SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decrypt(""));
      Cipher cipher = Cipher.getInstance(StringDecoder.decrypt(""));
      IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, skeySpec, iv);

      byte[] encrypted1 = EncodeUtils.base64Decode(source);// 先用base64解码
      byte[] original = cipher.doFinal(encrypted1);
      return new String(original, charset);
    } catch (Exception e) {
      // A failure in key setup, Base64 decoding or doFinal is swallowed and yields null, so
      // callers must check for null.
      return null;
    }
  }

  public String encrypt(String source, String charset, String aesKey, String aesIv) {
    try {
      if (TextUtils.isEmpty(source)) {
        // Null or empty input returns an empty string without creating a cipher.
        return "";
      }

      Cipher cipher = Cipher.getInstance(StringDecoder.decrypt(""));
      byte[] raw = aesKey.getBytes();
      SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decrypt(""));
      IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, skeySpec, iv);

      byte[] encrypted = cipher.doFinal(source.getBytes(charset));

      return EncodeUtils.base64Encode2String(encrypted);
    } catch (Exception e) {
      e.printStackTrace();
      // On failure the plaintext comes back unchanged, so the result alone does not show whether
      // encryption happened.
      return source;
    }
  }

}
