/*
 * Runs a portrait camera preview on a SurfaceView, takes a photo or lets the user pick one, and
 * sends that image file to an OCR recognition chosen by the "index" extra. The camera is opened in
 * startAction or onResume, set up and previewed once the surface exists, and released when the
 * surface or activity goes away. A shot goes through jpegCallback into instoreImg, which writes it
 * to a file, adds it to the gallery and calls recognize; a picked picture goes to recognize
 * straight from onPictureSelected. The shared listener turns the result into a bean and opens
 * IdentifyResultActivity with the bean, index and filePath.
 */
package com.zenrolin.profilepicture.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.widget.Toast
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.OcrResponseResult
import com.luck.picture.lib.entity.LocalMedia
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.manager.BeanConversionManager
import com.zenrolin.profilepicture.manager.IdentifyManager
import com.zenrolin.profilepicture.manager.ImageListener
import com.zenrolin.profilepicture.manager.ImageLoaderManager
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.utils.CameraFileUtil
import com.zenrolin.profilepicture.utils.CameraUtil
import com.zenrolin.profilepicture.utils.RequestPermissionUtil
import com.yuyh.library.imgsel.ISNav
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class CameraActivity : BaseActivity(),SurfaceHolder.Callback, View.OnClickListener {

    private var TAG = "CameraActivity"
    private var mySurfaceHolder: SurfaceHolder? = null
    private var myCamera: Camera? = null
    private var myParameters: Camera.Parameters? = null
    /**
     * Output file for the current shot, set by instoreImg from CameraFileUtil.getOutputMediaFile.
     */
    private var file: File? = null

    /**
     * Down-sampled shot decoded in jpegCallback; instoreImg writes this bitmap to file.
     */
    private var bm: Bitmap? = null

    /**
     * Recognition type from the launching intent; it picks the OCR call in recognize, picks the ID
     * card front or back conversion in initentText, and is passed on to the result screen.
     */
    private var index = 0

    companion object{
        private var IMG_PATH = "identify"
        var SELECT_IMAGES_CODE = 0x01
            private set

        // 打开相机, index 为识别类型
        fun startCameraActivity(activity: Activity, index: Int) {
            // The "index" key written here is read back in initData.
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {
        sv_camera.setZOrderOnTop(false)
        mySurfaceHolder = sv_camera.holder
        mySurfaceHolder?.setFormat(PixelFormat.TRANSLUCENT)
        mySurfaceHolder?.addCallback(this)
        mySurfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The shutter stays unclickable until surfaceCreated has started the preview.
        photo_graph_take.isClickable=false
        // Falls back to 0 when the launcher did not pass an index.
        index = intent.getIntExtra("index",0)
    }

    override fun initView() {
        photo_graph_take?.setOnClickListener(this)
        photo_graph_photo?.setOnClickListener(this)
        photo_graph_config?.setOnClickListener { finish() }
    }

    override fun startAction() {
        // The camera is opened here, before the surface exists; surfaceCreated then configures it
        // and starts the preview.
        if (hasCamera()) {
            initCamera()
        }
        ISNav.getInstance().init(ImageLoaderManager())
    }

    override fun onResume() {
        super.onResume()
        // surfaceDestroyed releases the camera and sets it to null, so returning to the screen
        // opens it again here.
        if (myCamera == null) {
            if (hasCamera()) {
                initCamera()
            }
        }
    }

    internal fun hasCamera(): Boolean {
        // Checks that some activity can handle an image-capture intent, not the camera hardware
        // itself; true when at least one match exists.
        val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    private fun initCamera() {
        if (myCamera == null) {
            myCamera = CameraUtil.getCameraInstance(this)
        }
        // A null instance from CameraUtil leads to a permission request instead of setup.
        if (myCamera != null) {
            myParameters = myCamera?.parameters
            myParameters?.pictureFormat = ImageFormat.JPEG
            // The "rotation" parameter rotates the saved JPEG, while setDisplayOrientation below
            // rotates only the preview, so both are set to 90 degrees for portrait.
            myParameters?.set("rotation", 90)
            if (CameraUtil.getCameraFocusable(myParameters) != null) {
                myParameters?.focusMode = CameraUtil.getCameraFocusable(myParameters)
            }
            myCamera?.setDisplayOrientation(90)
            myCamera?.parameters = myParameters
        } else {
            RequestPermissionUtil.requestPermission(this)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "surfaceCreated")
        try {
            // Without an open camera nothing is set up and the shutter stays disabled.
            var camera = myCamera ?: return

            //set Camera
            setCameraParams(camera, windowManager.defaultDisplay.width, windowManager.defaultDisplay.height)

            //start Preview
            myCamera?.setPreviewDisplay(mySurfaceHolder)
            myCamera?.startPreview()
            // Only reached when setPreviewDisplay and startPreview did not throw.
            photo_graph_take.isClickable=true
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * 设置相机参数
     * @param width
     * @param height
     */
    private fun setCameraParams(camera: Camera?, width: Int, height: Int) {
        if (myCamera == null) {
            myCamera = CameraUtil.getCameraInstance(this)
        }
        if (myCamera != null) {
            myParameters = myCamera?.parameters
            myParameters?.pictureFormat = ImageFormat.JPEG
            myParameters?.set("rotation", 90)
            if (CameraUtil.getCameraFocusable(myParameters) != null) {
                myParameters?.focusMode = CameraUtil.getCameraFocusable(myParameters)
            }
            myCamera?.setDisplayOrientation(90)
            Log.i(TAG, "setCameraParams  width=" + width + "  height=" + height)
            // 设置拍照和预览图片大小
            val parameters = camera!!.parameters
            val params = parameters.supportedPictureSizes //获取支持的图片大小
            val screenRatio = height.toFloat() / width
            val picSize = getProperSize(params, screenRatio) //匹配图片大小
            // Keeps the camera's current picture size when no size was chosen.
            if (null == picSize) {
                Log.i(TAG, "null == picSize")
                val ms = parameters.pictureSize
                Log.i(TAG, "picSize.width=" + ms.width + "  picSize.height=" + ms.height)
                parameters.setPictureSize(ms.width, ms.height)
            } else {
                Log.i(TAG, "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height)
                parameters.setPictureSize(picSize.width, picSize.height)
            }
            val previewSizes = parameters.supportedPreviewSizes // 获取支持的预览大小
            val preSize = getProperSize(previewSizes, screenRatio)
            if (null != preSize) {
                Log.i(TAG, "preSize.width=" + preSize.width + "  preSize.height=" + preSize.height)
                parameters.setPreviewSize(preSize.width, preSize.height)
            }
            parameters.jpegQuality = 100 // 设置照片质量
            if (CameraUtil.getCameraFocusable(myParameters) != null) {
                myParameters?.focusMode = CameraUtil.getCameraFocusable(myParameters)
            }
            camera.cancelAutoFocus()// 取消自动对焦
            camera.setDisplayOrientation(90) // 预览画面旋转90度
            camera.parameters = parameters
        } else {
            RequestPermissionUtil.requestPermission(this)
        }
    }

    /**
     * Tries the passes in order and returns the first size that fits, in list order: the exact
     * screen ratio, then 4:3 or 16:9, then a width or height within 100 px of the screen width,
     * then a width or height between 620 and 820, and finally the last entry in the list. For
     * example, with ratio 1920f/1080 and the list [1280x960, 1920x1080], the first pass picks
     * 1920x1080.
     */
    private fun getProperSize(pictureSizeList: List<Camera.Size>, screenRatio: Float): Camera.Size? {
        Log.i(TAG, "screenRatio=" + screenRatio)
        var result: Camera.Size? = null
        for (size in pictureSizeList) {
            val currentRatio = size.width.toFloat() / size.height
            // Float equality, so only a size whose ratio computes to exactly the same float
            // matches here.
            if (currentRatio - screenRatio == 0f) {
                result = size
                break
            }
        }
        if (null == result) {
            for (size in pictureSizeList) {
                val curRatio = size.width.toFloat() / size.height
                if (curRatio == 4f / 3 || curRatio == 16f / 9) {
                    result = size
                    break
                }
            }
        }

        if (null == result) {
            for (size in pictureSizeList) {
                val widthPixels = resources.displayMetrics.widthPixels
                // Both bounds are exclusive; with widthPixels 1080, a side from 981 to 1179
                // matches.
                if (widthPixels - 100 < size.width && widthPixels + 100 > size.width) {
                    result = size
                    break
                } else if (widthPixels - 100 < size.height && widthPixels + 100 > size.height) {
                    result = size
                    break
                }
            }
        }
        if (null == result) {
            for (size in pictureSizeList) {
                // 宽或高在 620~820 之间
                if ((620 < size.width && 820 > size.width) || (620 < size.height && 820 > size.height)) {
                    result = size
                    break
                }
            }
        }
        if (null == result) {
            result = pictureSizeList[pictureSizeList.size - 1]
        }
        return result
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "surfaceChanged")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

        try {
            if (myCamera != null) {
                // The preview callback is cleared before the camera is stopped and released;
                // setting myCamera to null lets onResume reopen it.
                myCamera?.setPreviewCallback(null)
                myCamera?.stopPreview()
                myCamera?.release()
                myCamera = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
        拍照完成回调
     */
    private val jpegCallback = Camera.PictureCallback { data, camera ->
        if (data != null) {
            val options = BitmapFactory.Options()
            // inSampleSize 2 halves each side, so a 4000x3000 JPEG decodes to 2000x1500, a quarter
            // of the pixels.
            options.inSampleSize = 2

            bm = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            photograph_img.setImageBitmap(bm)


            // 将图片展示，同时隐藏拍照按钮

            photo_graph_config.visibility = View.VISIBLE
            photo_graph_take.visibility = View.GONE
            photograph_img_layout.setVisibility(View.VISIBLE)
            Log.d(TAG,"jpegCallback")
            // Runs after the preview image is shown and the shutter hidden, so the user sees the
            // shot while it is saved and recognized.
            instoreImg();

        }
    }


    private fun instoreImg() {

        file = CameraFileUtil.getOutputMediaFile(this, IMG_PATH)
        // If no file can be made or decoding failed, the method returns without saving or
        // recognizing, and the loading dialog is never shown.
        if (file == null || bm == null)
            return

        try {
            val fos = FileOutputStream(file)
            // Closing the buffered stream through use also closes fos.
            BufferedOutputStream(fos).use { bos ->
                bm?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // A failed write stops here, before the gallery insert and recognition.
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        // The written JPEG is decoded again for the MediaStore copy, and the broadcast below asks
        // the media scanner to index the file itself.
        var newbitmap = BitmapFactory.decodeFile(file?.absolutePath)  //解码文件
        MediaStore.Images.Media.insertImage(contentResolver, newbitmap, file?.name, null)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        sendBroadcast(intent)

        // Recognition runs on the saved file, not on the in-memory bitmap, which is also the
        // result screen's picture.
        filePath = file!!.absolutePath
        recognize(filePath)

    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.photo_graph_photo-> selectPicture(1, true, 0, 0, 320, 320, false, true)
            R.id.photo_graph_take->{
                if (!hasCamera()){
                    Toast.makeText(this,"没有相机~~", Toast.LENGTH_SHORT).show()
                }else if (myCamera != null) {
                    // The running preview's camera takes the shot; jpegCallback saves it.
                    myCamera?.takePicture(null, null, jpegCallback)
                }else {
                    selectPicture(1, true, 0, 0, 320, 320, true, false)
                }
            }
        }
    }

    private fun recognize(absolutePath: String){
        LoadDialogApi.getInstance().showDialog(this,"")
        // Shows the loading dialog, then picks one IdentifyManager call by index; all calls report
        // to the same listener, which dismisses the dialog.
        if (index  == StrConstant.IDENTIFY_TXT){
            IdentifyManager.recognizeGeneralBasic(this,absolutePath,listener)
        }else if (index == StrConstant.IDENTIFY_BUSINESS_LICENSE){
            IdentifyManager.recognizeBusinessLicense(this,absolutePath, listener)
        }else if (index == StrConstant.IDENTIFY_BANK_CARD){
            IdentifyManager.recognizeBankCard(this,absolutePath,listener)
        }else if (index == StrConstant.IDENTIFY_IDCARD )
            // Front and back ID cards use the same call; index tells them apart.
            IdentifyManager.recognizeIDCard(this,absolutePath,listener,index)
        else if (index == StrConstant.IDENTIFY_IDCARD_BACK) {
            IdentifyManager.recognizeIDCard(this,absolutePath,listener,index)

        }
    }

    var filePath:String=""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
    private var listener = object : ImageListener{
        // The result must be non-null; it is passed on to initentText.
        override fun <T> onResult(it: T) {
            Log.i(TAG,"onResult=$it")
            initentText(it!!)
        }

        // Shows the error code and dismisses the dialog, leaving the user on the camera screen.
        override fun onError(error: OCRError) {
            Log.i(TAG,"onError=$error")
            Toast.makeText(this@CameraActivity,"识别出错~~"+error.errorCode, Toast.LENGTH_SHORT).show()
            LoadDialogApi.getInstance().dismiss()
        }

    }

    private fun initentText(it: Any) {
        // The is-checks run in order and only the first matching branch adds a bean.
        var intent :Intent= Intent(this,IdentifyResultActivity::class.java)
        if(it is GeneralResult){
            val words = it.wordList
            val list = ArrayList<String>()
            if (words != null){
                for (item in words){
                    // Each recognized word line and its text must be non-null.
                    list.add(item?.words?.toString()!!)
                }
            }
            var bean = GeneralResultBean(list)
            intent.putExtra("bean",bean)
        }else if (it is OcrResponseResult){
            var bean = BeanConversionManager.getBusinessLicenseResult(it)
            // A business licence bean is attached only when the conversion returns one.
            if (bean != null){
                intent.putExtra("bean",bean)
            }
        }else if (it is BankCardResult){
            var bean = BeanConversionManager.getBankCardResult(it)
            intent.putExtra("bean",bean)
        }else if (it is IDCardResult){
            // IDENTIFY_IDCARD takes the front conversion; any other index takes the back
            // conversion.
            if (index == StrConstant.IDENTIFY_IDCARD){
                var bean = BeanConversionManager.getIDCardResult(it)
                intent.putExtra("bean",bean)
            } else {
                var bean = BeanConversionManager.getIDCardBackResult(it)
                intent.putExtra("bean",bean)
            }

        }
        // The dialog is dismissed before leaving, and finish removes this screen, so going back
        // from the result screen skips the camera.
        LoadDialogApi.getInstance().dismiss()
        intent.putExtra("index",index)
        // filePath is the picked picture or the saved shot.
        intent.putExtra("path",filePath)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera here too, in case surfaceDestroyed has not already done so.
        if (myCamera != null){
            myCamera?.setPreviewCallback(null)
            myCamera?.stopPreview()
            myCamera?.release()
            myCamera = null
        }
    }

    override fun onPictureSelected(list: List<LocalMedia>) {
        super.onPictureSelected(list)
        // Only the first picked item is used, via its compressPath, which also becomes the path
        // passed to the result screen.
        filePath = list[0].compressPath
        recognize(list[0].compressPath)
    }
}
