/*
 * MD5 digest of UTF-8 text as hex.
 */
package com.zenrolin.profilepicture.util

import java.security.MessageDigest

object Md5Utils {
    /**
     * UTF-8 文本的 MD5, 32 位小写十六进制
     */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // %02x formats each signed byte as unsigned and pads it to two digits, so -1 becomes ff
        // and 10 becomes 0a.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
