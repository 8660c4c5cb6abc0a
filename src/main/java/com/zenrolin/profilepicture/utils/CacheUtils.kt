/*
 * Measures and empties the app's internal cache directory and the external one when it exists.
 * getFolderSize adds file lengths recursively, and getFormatSize turns the byte total into a
 * label. deleteContents removes everything inside a directory but keeps the directory itself.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 缓存: 应用的内部和外部缓存目录
 */
object CacheUtils {

    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        context.externalCacheDir?.let { size += getFolderSize(it) }
        return getFormatSize(size)
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        context.externalCacheDir?.let { deleteContents(it) }
    }

    private fun getFolderSize(file: File): Long {
        // listFiles returns null for a plain file, so a file's own length ends the recursion.
        val children = file.listFiles() ?: return file.length()
        return children.sumOf { getFolderSize(it) }
    }

    private fun deleteContents(dir: File) {
        dir.listFiles()?.forEach {
            // Children are emptied first because File.delete removes only empty directories.
            deleteContents(it)
            it.delete()
        }
    }

    // 小于 1KB 显示 0K
    private fun getFormatSize(size: Long): String {
        val kb = size / 1024.0
        return when {
            kb < 1 -> "0K"
            // For example, 1536000 bytes is 1500 KB, which is past 1024, so the label is 1.46MB.
            kb < 1024 -> String.format(Locale.US, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fMB", kb / 1024)
            else -> String.format(Locale.US, "%.2fGB", kb / 1024 / 1024)
        }
    }
}
