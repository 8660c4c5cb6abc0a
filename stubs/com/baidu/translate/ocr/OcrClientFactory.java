/* Stand-in for the Baidu picture-translation SDK (com.baidu.translate.ocr): no recognition engine,
 * each request is answered on the main thread with a result holding no contents. */
package com.baidu.translate.ocr;

import android.content.Context;

public class OcrClientFactory {
    public static OcrClient create(Context context, String appId, String secretKey) {
        return new OcrClient();
    }
}
