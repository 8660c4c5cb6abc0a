/*
 * Tests strings for emptiness; the literal "null" matches only when untrimmed and lowercase.
 */
package com.zenrolin.profilepicture.utils

object StringUtil {
    /**
     * null、空串、纯空白或 "null" 都视为空
     */
    @JvmStatic
    fun isNull(str: String?): Boolean {
        return str == null || str.trim().isEmpty() || "null" == str
    }
}
