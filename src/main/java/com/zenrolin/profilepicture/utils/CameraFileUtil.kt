/*
 * Builds a timestamped JPEG path in the app's external files directory, or under internal files
 * when that is unavailable; the file itself is not created.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CameraFileUtil {
    /**
     * 在应用的 dirName 目录下生成一个新的照片文件, 目录无法创建时返回 null
     */
    @JvmStatic
    fun getOutputMediaFile(context: Context, dirName: String): File? {
        val dir = context.getExternalFilesDir(dirName) ?: File(context.filesDir, dirName)
        if (!dir.exists() && !dir.mkdirs()) return null
        // Names have one-second resolution, so two calls within the same second give the same
        // path.
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        return File(dir, "IMG_$time.jpg")
    }
}
