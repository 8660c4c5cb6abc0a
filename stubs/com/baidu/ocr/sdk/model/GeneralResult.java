/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): text recognition answer,
 * {"words_result": [{"words": ...}, ...]}. */
package com.baidu.ocr.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public GeneralResult(JSONObject json) throws JSONException {
        JSONArray words = json.getJSONArray("words_result");
        for (int i = 0; i < words.length(); i++) {
            wordList.add(new WordSimple(words.getJSONObject(i).getString("words")));
        }
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
