/*
 * Base64-encodes bytes on a single line, without the line breaks the default flags insert.
 */
package com.zenrolin.profilepicture.utils

import android.util.Base64

object Base64Utils {
    /**
     * Base64 编码, 不换行
     */
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
