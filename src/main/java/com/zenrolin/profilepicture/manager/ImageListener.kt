/*
 * Callback contract for OCR work: deliver a generic result, or a Baidu OCRError.
 */
package com.zenrolin.profilepicture.manager

import com.baidu.ocr.sdk.exception.OCRError

interface ImageListener {

  fun <T> onResult(t: T)

  fun onError(error: OCRError)

}
