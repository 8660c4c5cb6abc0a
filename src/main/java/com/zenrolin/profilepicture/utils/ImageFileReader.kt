/*
 * Reads a whole file into memory; a missing file throws rather than returning null.
 */
package com.zenrolin.profilepicture.utils

import java.io.File

object ImageFileReader {
    /**
     * 读取图片文件的全部字节
     */
    @JvmStatic
    fun read(path: String): ByteArray = File(path).readBytes()
}
