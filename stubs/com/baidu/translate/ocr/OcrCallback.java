/* Stand-in for the Baidu picture-translation SDK (com.baidu.translate.ocr): the answer callback. */
package com.baidu.translate.ocr;

import com.baidu.translate.ocr.entity.OcrResult;

public interface OcrCallback {
    void onOcrResult(OcrResult result);
}
