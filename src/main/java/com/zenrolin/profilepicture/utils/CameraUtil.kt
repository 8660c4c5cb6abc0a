/*
 * Opens the camera with the legacy Camera API and picks a focus mode from its parameters.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import android.hardware.Camera

object CameraUtil {
    /**
     * 打开后置相机, 无相机或被占用时返回 null
     */
    @JvmStatic
    fun getCameraInstance(context: Context): Camera? {
        return try {
            // Camera.open throws when it cannot connect and returns null when there is no back
            // camera; either way the caller gets null.
            Camera.open()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 相机支持的对焦模式: 优先连续对焦, 其次自动对焦, 都不支持时返回 null
     */
    @JvmStatic
    fun getCameraFocusable(parameters: Camera.Parameters?): String? {
        val modes = parameters?.supportedFocusModes ?: return null
        return when {
            modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            modes.contains(Camera.Parameters.FOCUS_MODE_AUTO) -> Camera.Parameters.FOCUS_MODE_AUTO
            else -> null
        }
    }
}
