/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): one recognised text, {"words": ...}. */
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

public class WordSimple {
    private final String words;

    WordSimple(String words) {
        this.words = words;
    }

    /** The words under key in a "words_result" object, or null when the key is absent. */
    static WordSimple of(JSONObject wordsResult, String key) {
        JSONObject word = wordsResult.optJSONObject(key);
        return word == null ? null : new WordSimple(word.optString("words"));
    }

    public String getWords() {
        return words;
    }
}
