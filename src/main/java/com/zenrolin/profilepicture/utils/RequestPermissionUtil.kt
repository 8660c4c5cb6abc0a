/*
 * Checks the camera and storage permissions as one group and requests all three when any is
 * missing.
 */
package com.zenrolin.profilepicture.utils

import android.Manifest
import android.app.Activity
import pub.devrel.easypermissions.EasyPermissions

object RequestPermissionUtil {
    private const val REQUEST_CODE = 0x10
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 已有相机和存储权限时返回 true, 否则申请权限并返回 false
     */
    @JvmStatic
    fun requestPermission(activity: Activity?): Boolean {
        if (activity == null) return false
        if (EasyPermissions.hasPermissions(activity, *PERMISSIONS)) return true
        // The user's answer arrives later through the activity's permission result, so false means
        // wait, not denied.
        EasyPermissions.requestPermissions(activity, "需要相机和存储权限", REQUEST_CODE, *PERMISSIONS)
        return false
    }
}
