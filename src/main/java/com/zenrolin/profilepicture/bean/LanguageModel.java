/*
 * Groups a language name, a sort value and a language code as private strings.
 */
package com.zenrolin.profilepicture.bean;

public class LanguageModel {
    private String language;
    private String sort;
    private String languageCode;
}
