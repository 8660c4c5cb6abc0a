/*
 * Base fragment that runs a subclass's `lazyLoad` once, after its view exists and while it is
 * visible. It also sends runtime permission results through EasyPermissions and opens
 * PictureSelector for the camera or the gallery. The two flags `isViewPrepare` and `hasLoadData`
 * are shared between `onViewCreated` and `setUserVisibleHint`, so loading starts from whichever of
 * the two happens last. Camera and gallery both start with `PictureConfig.CHOOSE_REQUEST`, so
 * their results come back through `onActivityResult` and reach `onPictureSelected`, which
 * subclasses override.
 */
package com.zenrolin.profilepicture.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zenrolin.profilepicture.AppImpl
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.manager.GlideEngine
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Set in `onViewCreated` and never cleared here, so once the view exists, later visibility
     * changes can trigger loading.
     */
    private var isViewPrepare: Boolean = false
    /**
     * Keeps the automatic path from calling `lazyLoad` more than once per fragment instance;
     * `mRetryClickListener` calls `lazyLoad` directly and neither reads nor sets this flag.
     */
    private var hasLoadData: Boolean = false

    abstract fun lazyLoad()
    /**
     * Runs each time `onHiddenChanged` reports the fragment shown again, unlike `lazyLoad`; the
     * default does nothing.
     */
    open fun resLazyLoad(){}

    /**
     * @return the fragment layout id
     */
    @LayoutRes
    abstract fun getLayoutID(): Int


    /**
     * init view.
     */
    abstract fun initView(view: View)

    /**
     * Retry action that reloads by calling `lazyLoad` directly, so it works even after
     * `hasLoadData` is true.
     */
    val mRetryClickListener = View.OnClickListener { lazyLoad() }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutID(),null)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The visible hint can arrive before the view exists; then the check fails here and
            // `onViewCreated` performs the load later.
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before `lazyLoadDataIfPrepared` so the check sees a ready view; `initView`
        // runs first so views are bound before `lazyLoad` uses them.
        isViewPrepare = true
        initView(view)
        lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        // All three must hold. A fragment's visible hint defaults to true, so outside a pager the
        // load runs from `onViewCreated`; in a pager the hint comes first as false and the load
        // waits for `setUserVisibleHint(true)`.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // Set only after `lazyLoad` returns, so if `lazyLoad` throws, the flag stays false and
            // a later call tries again.
            hasLoadData = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fires only on hide/show transitions, not on the fragment's first display.
        if (!hidden) {
            resLazyLoad()
        }
    }


    /**
     * Hands the destroyed fragment to the watcher from the host activity, but only when an
     * activity is attached and a watcher is returned.
     */
    override fun onDestroy() {
        super.onDestroy()
        //内存泄漏观察
        activity?.run { AppImpl.getRefWatcher(this)?.watch(this@BaseFragment) }
    }

    // 权限申请回调

    override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions matches the results and calls back `onPermissionsGranted` or
        // `onPermissionsDenied` on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    // 权限请求成功
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    //权限请求失败
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Builds the names as a newline-separated list, for example two permissions A and B give
        // "A\nB" once the trailing newline is removed below.
        val buffer = StringBuffer()
        for (perm in perms) {
            buffer.append(perm).append("\n")
        }
        // Drops the newline added after the last name.
        buffer.replace(buffer.length - 1, buffer.length, "")
        //处理权限名字字符串
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //用户选择了拒绝并且不再提示，弹窗引导用户到应用设置打开权限
            Toast.makeText(activity, "已拒绝权限$buffer" + "并不再询问", Toast.LENGTH_SHORT).show()
            // Feedback appears only when a permission is permanently denied: a toast and then a
            // dialog that leads to the app settings, with the list of names in its text; an
            // ordinary denial shows nothing here.
            AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要" + buffer + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or that were cancelled, go no further than the
        // super call.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调 List<LocalMedia> 包含图片信息
            val localMedia = PictureSelector.obtainMultipleResult(data)
            // Subclasses override this to consume the selected media list.
            onPictureSelected(localMedia)
        }
    }

    /**
     * 图片选择回调
     * @param localMedias
     */
    protected open fun onPictureSelected(localMedias: List<LocalMedia>) {
        for (media in localMedias) {
            media.path
            if (media.isCompressed) {
                media.compressPath
            } else if (media.isCut) {
                media.cutPath
            }
        }
    }


    /**
     * 打开相机
     * isCrop 是否裁剪 自定义宽高比 ratioX:ratioY 例如16:9; 4:3;1:1;3:3
     */
    open fun openCamera(isCrop: Boolean, ratioX: Int, ratioY: Int, scaleWidth: Int, scaleHeight: Int) {
        // Opens the camera for one image that can be cropped and is then compressed into the
        // activity's cache directory; the result comes back through `onActivityResult`.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageFormat(PictureMimeType.PNG)
                .enableCrop(isCrop)// 是否裁剪
                .cropWH(scaleWidth, scaleHeight)
                .withAspectRatio(ratioX, ratioY)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .scaleEnabled(true)
                .rotateEnabled(true)
                .compress(true)// 是否压缩
                .compressSavePath(activity!!.cacheDir.path)
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .theme(R.style.picture_default_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(PictureConfig.CHOOSE_REQUEST)
        //结果回调onActivityResult code
    }

    /**
     * 打开相册
     *
     * @param maxSelectNum 可选择图片的数量
     * @param isCrop       是否裁剪
     * @param ratioX       裁剪 x 轴比例
     * @param ratioY       裁剪 y 轴比例
     * @param scaleWidth   剪裁的宽度
     * @param scaleHeight  剪裁的高度
     * @param isCamera     是否可以拍照
     */
    open fun selectPicture(maxSelectNum: Int, isCrop: Boolean, ratioX: Int, ratioY: Int, scaleWidth: Int, scaleHeight: Int, isCamera: Boolean) {
        // Single selection when `maxSelectNum` is 1 or less, otherwise multiple up to that count,
        // e.g. 3 gives `MULTIPLE` with at most three images; crop and compression settings match
        // `openCamera`.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setButtonFeatures(257)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .previewImage(true)// 是否可预览图片
                .isGif(false)// 是否显示gif图片
                .isCamera(isCamera)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .enableCrop(isCrop)// 是否裁剪
                .cropWH(scaleWidth, scaleHeight)
                .withAspectRatio(ratioX, ratioY)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .scaleEnabled(true)
                .rotateEnabled(true)
                .compress(true)// 是否压缩
                .compressSavePath(activity!!.cacheDir.path)
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .theme(R.style.picture_default_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(PictureConfig.CHOOSE_REQUEST)
        //结果回调onActivityResult code
    }
}
