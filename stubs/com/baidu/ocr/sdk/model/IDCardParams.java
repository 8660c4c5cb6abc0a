/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): ID card request ("front" or "back"). */
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    private String idCardSide;

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }
}
