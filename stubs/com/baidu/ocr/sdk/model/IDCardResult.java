/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): ID card answer; "words_result" holds
 * {"words": ...} under the card's field names. */
package com.baidu.ocr.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardResult {
    private final String idCardSide;
    private final int direction;
    private final int wordsResultNumber;
    private final String riskType;
    private final String imageStatus;
    private final JSONObject words;

    public IDCardResult(JSONObject json, String idCardSide) throws JSONException {
        this.idCardSide = idCardSide;
        direction = json.optInt("direction");
        wordsResultNumber = json.optInt("words_result_num");
        riskType = json.optString("risk_type", null);
        imageStatus = json.optString("image_status", null);
        words = json.getJSONObject("words_result");
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public int getDirection() {
        return direction;
    }

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public WordSimple getAddress() {
        return WordSimple.of(words, "住址");
    }

    public WordSimple getIdNumber() {
        return WordSimple.of(words, "公民身份号码");
    }

    public WordSimple getBirthday() {
        return WordSimple.of(words, "出生");
    }

    public WordSimple getName() {
        return WordSimple.of(words, "姓名");
    }

    public WordSimple getGender() {
        return WordSimple.of(words, "性别");
    }

    public WordSimple getEthnic() {
        return WordSimple.of(words, "民族");
    }

    public WordSimple getSignDate() {
        return WordSimple.of(words, "签发日期");
    }

    public WordSimple getExpiryDate() {
        return WordSimple.of(words, "失效日期");
    }

    public WordSimple getIssueAuthority() {
        return WordSimple.of(words, "签发机关");
    }
}
