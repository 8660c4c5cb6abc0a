/*
 * Base class for the app's screens that fixes the setup order of subclasses, routes
 * runtime-permission results through EasyPermissions, and launches PictureSelector for the gallery
 * or the camera with shared settings. onCreate sets the layout from getLayoutId, registers the
 * activity with AppManager, and then calls initData, initView, startAction and initListener in
 * that order. Picks made through selectPicture or openCamera come back through onActivityResult
 * under PictureConfig.CHOOSE_REQUEST and are passed to onPictureSelected, which subclasses
 * override. onDestroy calls AppManager.finishActivity and hands the activity to the leak watcher
 * when one exists.
 */
package com.zenrolin.profilepicture.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zenrolin.bluelagoon.api.AppManager
import com.zenrolin.profilepicture.AppImpl
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.manager.GlideEngine
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    private val appManager = AppManager.getAppManager()

    /**
     * A retry click runs startAction again, the same step that onCreate runs after initView.
     */
    open val mRetryClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            startAction()
        }
    }

    abstract fun getLayoutId(): Int

    open fun initData() {}

    abstract fun initView()

    open fun startAction() {}


    open fun initListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView runs before the init hooks, so initView can already find the layout's
        // views.
        setContentView(getLayoutId())
        appManager.addActivity(this)
        initData()
        initView()
        startAction()
        initListener()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    //打开软键盘
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        // showSoftInput may fail if the view is not focused yet; only then the toggle forces the
        // keyboard open.
        val imm: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }
    }

    //关闭软键盘
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            mEditText.windowToken,
            0
        )
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity as its callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    /**
     * Builds one newline-separated string of the denied permissions; for example, perms [CAMERA,
     * STORAGE] gives "CAMERA\nSTORAGE\n", and the trailing newline is then removed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //处理权限名字字符串
        val sb: StringBuffer = StringBuffer()
        for (str in perms) {
            sb.append(str)
            sb.append("\n")
        }
        // Removes the final newline so that the toast and dialog text do not end with a blank
        // line.
        sb.replace(sb.length - 1, sb.length, "")
        //用户点击了拒绝并勾选不再提示的，那么他就被永久拒绝了，要将他引导到App的设置界面
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝权限" + sb + "并不再询问", Toast.LENGTH_SHORT).show()
            // Shown only for permanently denied permissions; if the user taps the positive button,
            // the dialog sends them to the app's system settings screen.
            AppSettingsDialog.Builder(this)
                .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                .setPositiveButton("好")
                .setNegativeButton("不行")
                .build().show();
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        appManager.finishActivity(this)
        // The watcher may be null, so the watch call only happens when getRefWatcher returns one.
        var refWatcher = AppImpl.getRefWatcher(this)
        refWatcher?.watch(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks never reach onPictureSelected, because only RESULT_OK is
        // handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The gallery and camera builders both request this code, so the results of both
                // land here without being told apart.
                PictureConfig.CHOOSE_REQUEST ->
                    // 图片、视频、音频选择结果回调
                    onPictureSelected(PictureSelector.obtainMultipleResult(data))
            }
        }
    }

    /**
     * The default body only reads each item's path; for compressed items, continue skips the crop
     * check, so the compressed path takes precedence over the cropped one. Subclasses override
     * this method to act on the selection.
     */
    protected open fun onPictureSelected(list: List<LocalMedia>) {
        for (media in list) {
            val path = media.path

            // 开启了压缩时取压缩后的路径
            if (media.isCompressed) {
                val compressPath = media.compressPath
                continue
            }

            // 裁剪了时取裁剪后的路径
            if (media.isCut) {
                val cutPath = media.cutPath
            }
        }
    }

    /**
     * A maxSelectNum above 1 picks multiple mode, and 1 or less picks single mode. For example,
     * selectPicture(1, true, 1, 1, 200, 200, true, false) opens a single-pick gallery with a
     * camera button, no preview, and a 1:1 crop of 200 by 200.
     */
    open fun selectPicture(
        maxSelectNum: Int,
        isCrop: Boolean,
        ratioX: Int,
        ratioY: Int,
        width: Int,
        height: Int,
        isCamera: Boolean,
        isPreviewImage: Boolean
    ) {

        // Compressed files are written to the app's cache directory, and the result comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageSpanCount(4) // 每行显示个数 int
            .selectionMode(
                if (maxSelectNum > 1)
                    PictureConfig.MULTIPLE
                else
                    PictureConfig.SINGLE
            ) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .maxSelectNum(maxSelectNum) // 最大图片选择数量 int
            .previewImage(isPreviewImage) // 是否可预览图片 true or false
            .isGif(false) // 是否显示gif图片 true or false
            .isCamera(isCamera) // 是否显示拍照按钮 true or false
            .imageFormat(PictureMimeType.PNG) // 拍照保存图片格式后缀,默认jpeg
            .enableCrop(isCrop) // 是否裁剪 true or false
            .cropWH(width, height)
            .withAspectRatio(ratioX, ratioY) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .scaleEnabled(true) // 裁剪是否可放大缩小图片 true or false
            .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
            .compress(true) // 是否压缩 true or false
            .compressSavePath(cacheDir.path)// 压缩图片保存地址
            .minimumCompressSize(500) // 小于500kb的图片不压缩
            .theme(R.style.picture_default_style) // 主题样式设置
            .loadImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code

    }

    /**
     * Uses the same crop, compression and theme settings as selectPicture, but opens the camera
     * directly, and its result arrives under the same CHOOSE_REQUEST code.
     */
    open fun openCamera(
        isCrop: Boolean, ratioX: Int, ratioY: Int, width: Int, height: Int
    ) {

        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

            .imageFormat(PictureMimeType.PNG) // 拍照保存图片格式后缀,默认jpeg
            .enableCrop(isCrop) // 是否裁剪 true or false
            .cropWH(width, height)
            .withAspectRatio(ratioX, ratioY) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .scaleEnabled(true) // 裁剪是否可放大缩小图片 true or false
            .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
            .compress(true) // 是否压缩 true or false
            .compressSavePath(cacheDir.path)// 压缩图片保存地址
            .minimumCompressSize(500) // 小于500kb的图片不压缩
            .theme(R.style.picture_default_style) // 主题样式设置
            .loadImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code

    }


}
