/*
 * Writes images into one PDF at path. The constructor binds an OpenPDF writer to a new output
 * stream. create then opens the document, adds each image scaled into the width by height box on
 * its own page, closes it and hands the file to the listener. close finishes a document that
 * create left open after an exception.
 */
package com.zenrolin.profilepicture.util

import com.lowagie.text.Document
import com.lowagie.text.Image
import com.lowagie.text.pdf.PdfWriter
import com.zenrolin.profilepicture.ui.activity.moreimg.OnPdfCreateListener
import java.io.File
import java.io.FileOutputStream

/**
 * 把图片写成 PDF (OpenPDF): 一张图片一页, 缩放到 width x height 以内居中
 */
class PdfCreator(private val path: String) {
    private val document = Document()

    init {
        PdfWriter.getInstance(document, FileOutputStream(path))
    }

    fun create(imagePaths: List<String>?, width: Float, height: Float, listener: OnPdfCreateListener) {
        document.open()
        for (imagePath in imagePaths.orEmpty()) {
            val image = Image.getInstance(imagePath)
            // scaleToFit keeps the aspect ratio, so a 2000x1000 image in a 500x500 box becomes
            // 500x250.
            image.scaleToFit(width, height)
            image.alignment = Image.ALIGN_CENTER
            document.add(image)
            document.newPage()
        }
        document.close()
        listener.onCreated(File(path))
    }

    /**
     * 关闭文档 (create 未写完时)
     */
    fun close() {
        if (document.isOpen) document.close()
    }
}
