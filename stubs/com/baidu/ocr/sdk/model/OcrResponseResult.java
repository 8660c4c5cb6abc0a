/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): an answer kept as its JSON text. */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
