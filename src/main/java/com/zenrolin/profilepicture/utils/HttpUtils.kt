/*
 * Posts a form body as UTF-8 with the token appended as a query parameter, and returns the whole
 * reply as text. params is written as given, so the caller must encode it.
 */
package com.zenrolin.profilepicture.utils

import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    /**
     * 以表单方式 POST 到 url?access_token=accessToken, 返回应答文本; 网络或服务端出错时抛出异常
     */
    @JvmStatic
    fun post(requestUrl: String, accessToken: String, params: String): String {
        val connection = URL("$requestUrl?access_token=$accessToken").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.doOutput = true
            connection.outputStream.use { it.write(params.toByteArray(Charsets.UTF_8)) }
            // An error status makes inputStream throw, so an error body is not returned, and
            // finally still disconnects.
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
