/*
 * Classifies text as Chinese when any char is in the Han script; empty text gives false.
 */
package com.zenrolin.profilepicture.util

object LanguageUtils {
    /**
     * 文本中含有汉字即视为中文
     */
    @JvmStatic
    fun isChinese(text: String): Boolean {
        return text.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
    }
}
