/*
 * Saves a bitmap as a JPEG at quality 90 in filesDir/crop, naming the file after the current
 * millisecond.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CropFileUtils {
    /**
     * 把裁剪结果存为应用 crop 目录下的新 JPEG 文件; bitmap 为 null 或写入失败时返回 null
     */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?): File? {
        if (bitmap == null) return null
        val dir = File(context.filesDir, "crop")
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, "crop_" + System.currentTimeMillis() + ".jpg")
        return try {
            // use closes the stream even when writing throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: IOException) {
            null
        }
    }
}
