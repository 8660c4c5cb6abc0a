/*
 * Plain mutable bean with no checks. Each field stays null until its setter runs, and each getter
 * returns whatever was last set, including null.
 */
package com.zenrolin.profilepicture.sort;

/**
 * 一种语言: 名称、翻译接口的语言代码和拼音首字母分组
 */
public class SortModel {
    private String language;
    private String languageCode;
    private String letters;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
