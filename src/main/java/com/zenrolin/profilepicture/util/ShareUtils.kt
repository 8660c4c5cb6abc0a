package com.zenrolin.profilepicture.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.webkit.MimeTypeMap
import java.io.File

object ShareUtils {
    /**
     * 分享文件: ACTION_SEND 带上文件的 Uri, 类型按扩展名取
     */
    fun shareFile(path: String?, context: Context) {
        // A null path throws here, before any intent is built.
        val file = File(path!!)
        // 与扫描结果页相同: 去掉 file:// Uri 的检查
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        intent.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // When no app can take the intent, the exception is swallowed and nothing is shown.
            context.startActivity(Intent.createChooser(intent, "share to"))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
