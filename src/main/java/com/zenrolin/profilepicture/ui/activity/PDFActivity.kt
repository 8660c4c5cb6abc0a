/*
 * Displays a PDF given by a file path in a vertically scrolling viewer and offers to share the
 * same file. The path arrives as the "path" extra set by start and is read once in initView. It is
 * then both loaded into the PDFView and passed to ShareUtils.shareFile.
 */
package com.zenrolin.profilepicture.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.util.ShareUtils
import java.io.File

class PDFActivity:BaseActivity() {
    private var filePath: String? =null
    override fun getLayoutId(): Int = R.layout.activity_pdf

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "扫描结果"
        findViewById<View>(R.id.view)?.visibility = View.GONE
        filePath =  intent.getStringExtra("path")
        // The path extra must be present, because File(null) throws a NullPointerException.
        val file = File(filePath)
        //加载并显示 PDF 文件
        findViewById<PDFView>(R.id.myPdfview)!!
                .fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .load()

        findViewById<TextView>(R.id.share)?.setOnClickListener {
            ShareUtils.shareFile(filePath,this)
        }
        findViewById<ImageView>(R.id.iv_left)?.setOnClickListener { finish() }
    }
    override fun initData() {
    }
    override fun initListener() {
    }
    companion object{
        /**
         * path may be null here, but initView needs a non-null value.
         */
        fun start(activity: Activity,path:String?){
            val intent = Intent(activity,PDFActivity::class.java)
            intent.putExtra("path",path)
            activity.startActivity(intent)
        }
    }
}
