/*
 * Formats the current time with a new SimpleDateFormat on each call, in the device's default time
 * zone.
 */
package com.zenrolin.profilepicture.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * 当前时间, 如 2020-05-01 12:30:00
     */
    @JvmStatic
    fun getCurrentDate(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
    }
}
