/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters.
 */
package com.belletec.sdk.base.utils

import java.security.MessageDigest

object MD5Util {
    /**
     * 小写十六进制的 MD5（UTF-8 字节）
     */
    fun getMD5String(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
