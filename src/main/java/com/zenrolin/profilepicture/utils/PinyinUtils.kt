/*
 * Converts text to toneless lowercase pinyin one char at a time, leaving other chars unchanged.
 */
package com.zenrolin.profilepicture.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinyinUtils {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /**
     * 汉字转成拼音(多音字取第一个读音), 其他字符原样保留, 如 "日语" -> "riyu"
     */
    @JvmStatic
    fun toPinyin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            // For chars with no reading this is null, which the check below treats like an empty
            // array, so "A日" becomes "Ari".
            val pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (pinyins != null && pinyins.isNotEmpty()) sb.append(pinyins[0]) else sb.append(c)
        }
        return sb.toString()
    }
}
