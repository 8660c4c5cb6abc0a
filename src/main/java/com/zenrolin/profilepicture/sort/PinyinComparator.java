/*
 * Orders SortModel entries by their letters tag so that entries with the same tag sit together, as
 * SortAdapter's headers need. Equal tags compare as 0, and the two special tags are checked before
 * plain string order.
 */
package com.zenrolin.profilepicture.sort;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        //"@"排在最前，"#"排在最后，其余按字母排序
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else
            return o1.getLetters().compareTo(o2.getLetters());


    }
}
