/* Stand-in for the Baidu picture-translation SDK (com.baidu.translate.ocr): answers each picture on
 * the main thread with a result holding no contents. */
package com.baidu.translate.ocr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.translate.ocr.entity.OcrResult;

import java.util.Collections;

public class OcrClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    OcrClient() {
    }

    public void getOcrResult(String from, String to, Bitmap bitmap, OcrCallback callback) {
        handler.post(() -> callback.onOcrResult(new OcrResult(Collections.emptyList())));
    }
}
