/*
 * Reads a bundled asset as UTF-8 text.
 */
package com.zenrolin.profilepicture.util

import android.content.Context
import java.io.IOException

object AssetUtils {
    /**
     * 读取 assets 下的文本文件, 读不到时返回空串
     */
    @JvmStatic
    fun readAsset(fileName: String, context: Context): String {
        return try {
            // use closes the reader even if readText throws; an IOException, such as a missing
            // asset, becomes the empty result.
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            ""
        }
    }
}
