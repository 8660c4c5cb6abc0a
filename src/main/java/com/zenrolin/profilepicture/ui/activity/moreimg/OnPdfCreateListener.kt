package com.zenrolin.profilepicture.ui.activity.moreimg

import java.io.File

/**
 * PdfCreator 写完 PDF 后回调
 */
interface OnPdfCreateListener {
    fun onCreated(file: File)
}
