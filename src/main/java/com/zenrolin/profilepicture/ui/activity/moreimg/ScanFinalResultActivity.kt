/*
 * Shows the images whose paths arrive in the "imgPath" extra as a vertical strip, packs them into
 * a timestamped PDF under a MyPdf folder on external storage, saves a database record of it,
 * renders it in a PDFView and offers it for sharing. initView drives the flow: it reads the extra
 * and calls addImagesToLayout, which builds the image views and then calls createPdf. The
 * onCreated callback given to PdfCreator saves the record and loads the viewer. pdfPath is the
 * shared state: createPdf sets it, and saveRecord, createLibInfo, getPdfPath, pdfFailed and
 * shareFile all read it, so they depend on createPdf having run first.
 */
package com.zenrolin.profilepicture.ui.activity.moreimg

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.lowagie.text.DocumentException
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.api.DBApi
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.util.PdfCreator
import com.zenrolin.profilepicture.util.ScreenUtils
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.utils.DateUtil
import com.zenrolin.profilepicture.weight.WaterMarkView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class ScanFinalResultActivity : BaseActivity() {

    private var imagePaths: ArrayList<String>? = null
    /**
     * Fixed output folder; createPdf creates it on demand before each PDF is written.
     */
    private val pdfDir = Environment.getExternalStorageDirectory().absolutePath.toString() + File.separator + "MyPdf"
    private var pdfPath: String = ""


    companion object {
        /**
         * The list goes under "imgPath", the same key initView reads back. It must be non-null by
         * the time addImagesToLayout runs, because that method dereferences it with !!.
         */
        fun start(activity: Activity, list: ArrayList<String>?) {
            val intent = Intent(activity, ScanFinalResultActivity::class.java)
            intent.putExtra("imgPath", list)
            activity.startActivity(intent)
        }
    }

    /**
     * 保存识别记录数据
     */
    private fun saveRecord() {
        val libInfo = createLibInfo()
        // The record keeps the bare file name, in the form PDF_yyyyMMdd_HHmmss.pdf, next to the
        // full path set in createLibInfo.
        libInfo?.words = File(pdfPath).name
        DBApi.insert(this, libInfo)
        // The records are marked changed only after the record has been saved.
        StrConstant.IS_IDENTIFY = true //触发记录改变
    }

    private fun createLibInfo(): IdentifyLibInfo {
        val libInfo = IdentifyLibInfo()
        libInfo.imgPath = pdfPath  //pdf路径
        libInfo.type = 11 //多图识别
        libInfo.createTime = DateUtil.getCurrentDate() //创建时间
        return libInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.more_img_result
    }

    private fun addWaterMark() {
        // The safe call means a layout without waterMarkView skips the watermark instead of
        // failing.
        findViewById<WaterMarkView>(R.id.waterMarkView)?.setText("文字识别", "2020.10.19", "13000000000")


    }

    override fun initListener() {}

    override fun initView() {
        findViewByIdCached<TextView>(R.id.tv_title).text = "扫描结果"
        findViewByIdCached<View>(R.id.view).visibility = View.GONE
        //加载动画
        LoadDialogApi.getInstance().showDialog(this, "")
        //获取图片路径数据
        imagePaths = intent.getStringArrayListExtra("imgPath")

        addImagesToLayout()
        // The dialog is dismissed only after addImagesToLayout returns, which includes the
        // createPdf call, so it stays up while the PDF is built on this thread.
        LoadDialogApi.getInstance().dismiss()
        addWaterMark()
        findViewByIdCached<TextView>(R.id.share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareFile()
            }
        })
        findViewByIdCached<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: android.view.View) {
                finish() //关闭当前页面
            }
        })
    }

    override fun initData() {

    }

    fun addImagesToLayout() {
        for (position in imagePaths!!.indices) {
            val imageView = ImageView(this)
            // Each image is as tall as half the screen width, for example 540 px on a 1080 px wide
            // screen. FIT_XY stretches it to fill that box, whatever its aspect ratio.
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(this) / 2)

            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageURI(Uri.parse(imagePaths!![position]))

            findViewByIdCached<LinearLayout>(R.id.llImg).addView(imageView)
            val view = View(this) //分隔线
            view.setBackgroundColor(resources.getColor(R.color.appcolor_F2F2F5))
            // A 10 px separator follows every image, including the last one.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10)
            findViewByIdCached<LinearLayout>(R.id.llImg).addView(view)
        }

        createPdf()
    }

    fun createPdf() {
        val dirs = File(pdfDir)
        if (!dirs.exists()) {
            dirs.mkdirs() //创建文件夹
        }
        val currentTimeMillis = System.currentTimeMillis() //获取当前时间戳
        val date = Date(currentTimeMillis)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss") //格式化成这个模式
        // The name has one-second resolution, so two PDFs made within the same second get the same
        // path.
        pdfPath = pdfDir + File.separator + "PDF_" + simpleDateFormat.format(date) + ".pdf"

        var pdfCreator: PdfCreator? = null
        try {
            pdfCreator = PdfCreator(pdfPath)
            // The images are handed to PdfCreator with the 500 by 600 size; the record is saved
            // and the viewer loaded only from the onCreated callback.
            pdfCreator.create(imagePaths, 500f, 600f, object : OnPdfCreateListener {
                override fun onCreated(file: File) {
                    saveRecord()
                    //显示pdf结果图片
                    findViewByIdCached<PDFView>(R.id.myPdfview).fromFile(File(getPdfPath()))
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null)
                            .onPageChange(object : OnPageChangeListener {
                                override fun onPageChanged(page: Int, pageCount: Int) {

                                }
                            })
                            .load()
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
            pdfFailed(pdfCreator)
        } catch (e: DocumentException) {
            e.printStackTrace()
            pdfFailed(pdfCreator)
        } finally {
            // Closes the creator on both the success and the failure paths; after a failure,
            // pdfFailed has already closed it once.
            pdfCreator?.close()
        }
    }

    /**
     * 生成失败: 关闭并删除写了一半的文件, 提示用户; 分享因此无文件可发
     */
    private fun pdfFailed(pdfCreator: PdfCreator?) {
        pdfCreator?.close()
        // Deleting the partial file makes the exists check in shareFile return early.
        File(pdfPath).delete()
        Toast.makeText(this, "PDF生成失败", Toast.LENGTH_SHORT).show()
    }

    fun getPdfPath(): String {
        return pdfPath
    }

    fun shareFile() {
        val pdf = File(pdfPath)
        if (!pdf.exists()) {
            return
        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val uri = Uri.fromFile(pdf)
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        //需要加读取的权限，其实上面的分享的intent也可以不用加这句，但是如果分享的是图片的话也需要这个read权限

        intent.setType("application/pdf")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // NEW_TASK is added before the chooser is started, and any ActivityNotFoundException
            // is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(Intent.createChooser(intent, "share to"))
        } catch (e: ActivityNotFoundException) {

        }

    }

    /**
     * 避免重复调用findViewById
     */
    private var viewCache: MutableMap<Int, View?>? = null
    /**
     * The map is created on the first call. Results are cached by id, but a null result counts as
     * a miss, so that lookup is repeated on the next call. The cast is unchecked, so callers must
     * ask for the type that actually matches the id.
     */
    fun <T : View> findViewByIdCached(id: Int): T {
        var view: T?
        if (viewCache == null) {
            viewCache = HashMap()
        }
        view = viewCache!![id] as T?
        if (view != null) {
            return view
        }

        view = findViewById<T>(id)
        viewCache!![id] = view
        return view as T
    }
}
