/*
 * Downloads one URL to dir/fileName on a new thread per call, streaming 8 KB chunks. The callback
 * gets a percentage while the transfer runs and then exactly one of success or failure. The lazily
 * made singleton holds no download state, so concurrent calls each use their own thread and file.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 在后台线程下载文件到 dir/fileName, 回调也在该线程
 */
class ExcelDownloader private constructor() {

    interface DownloadCallback {
        fun onDownloadSuccess()

        fun onProgress(progress: Int)

        fun onDownloadFailed()
    }

    companion object {
        private var instance: ExcelDownloader? = null

        @JvmStatic
        fun getInstance(): ExcelDownloader {
            if (instance == null) {
                instance = ExcelDownloader()
            }
            return instance!!
        }
    }

    fun download(context: Context, url: String, dir: String, fileName: String, callback: DownloadCallback) {
        Thread {
            val file = File(dir, fileName)
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // contentLengthLong is -1 when the server sends no length, and then no
                    // progress is reported.
                    val total = connection.contentLengthLong
                    connection.inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var sum = 0L
                            var len = input.read(buffer)
                            while (len != -1) {
                                output.write(buffer, 0, len)
                                sum += len
                                // For example, 1 MB read of 4 MB reports 25. The product is
                                // computed as a Long, so large files do not overflow.
                                if (total > 0) callback.onProgress((sum * 100 / total).toInt())
                                len = input.read(buffer)
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                // Reached only after both streams are closed and the connection is released.
                callback.onDownloadSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                // Tries to remove a partly written file before reporting failure.
                file.delete()
                callback.onDownloadFailed()
            }
        }.start()
    }
}
