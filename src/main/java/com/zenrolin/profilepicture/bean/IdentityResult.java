/*
 * Holds a list of text entries, each with one words string, plus a log id and a separate count.
 * The count is stored independently of the list, so nothing keeps words_result_num equal to
 * words_result.size(). Callers should check the list itself before indexing.
 */
package com.zenrolin.profilepicture.bean;

import java.util.List;

public class IdentityResult {


    private long log_id;
    private List<WordsResultBean> words_result;
    private int words_result_num;

    public long getLog_id() {
        return log_id;
    }

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
