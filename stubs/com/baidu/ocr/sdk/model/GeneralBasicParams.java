/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): text recognition request. */
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
    private boolean detectDirection;

    public boolean getDetectDirection() {
        return detectDirection;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
