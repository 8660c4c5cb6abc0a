/*
 * Builds a fresh SortModel list for the language index. Each copy keeps language and languageCode
 * and gets a letters tag: the first character of the language's pinyin, uppercased, or "#" when
 * that character is not A to Z.
 */
package com.zenrolin.profilepicture.sort;

import com.zenrolin.profilepicture.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class FillData {

    public static List<SortModel> filledData(List<SortModel> datas){
        List<SortModel> mSortList = new ArrayList<>();

        for(int i=0; i < datas.size(); i++){
            SortModel sortModel = new SortModel();
            sortModel.setLanguage(datas.get(i).getLanguage());
            sortModel.setLanguageCode(datas.get(i).getLanguageCode());
            //汉字转换成拼音
            String pinyin = PinyinUtils.toPinyin(datas.get(i).getLanguage());
            // An empty pinyin string makes substring throw, so every language must yield at least
            // one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setLetters(sortString.toUpperCase());
            }else{
                sortModel.setLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }
}
