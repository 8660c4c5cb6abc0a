/*
 * Loads bitmaps from paths and handles rotation. readPictureDegree turns the EXIF orientation tag
 * into an angle, and rotateBitmap turns a bitmap by an angle, so one's result can feed the other.
 */
package com.zenrolin.profilepicture.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

object BitmapUtils {
    /**
     * 读取图片, 文件不存在或无法解码时返回 null
     */
    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? = BitmapFactory.decodeFile(path)

    /**
     * 读取图片 EXIF 中的旋转角度: 0, 90, 180 或 270
     */
    @JvmStatic
    fun readPictureDegree(path: String?): Int {
        return try {
            // Missing tags, and orientations other than the three rotations, such as flips, give
            // 0. A null path throws at !!, and that exception is not the IOException caught below.
            when (ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    /**
     * 按角度旋转图片 (负数向左), 返回新图片; bitmap 为 null 时返回 null
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null) return null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // 90 and 270 swap the dimensions, for example 400x300 becomes 300x400; filter true smooths
        // angles that are not multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
