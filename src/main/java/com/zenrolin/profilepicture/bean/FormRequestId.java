/*
 * Holds a log id and a list of entries, each carrying one request id string. Setters store values
 * as given, and getResult returns the same list reference, so a null or empty list passes through
 * unchanged.
 */
package com.zenrolin.profilepicture.bean;

import java.util.List;

public class FormRequestId {

    private long log_id;
    private List<ResultBean> result;

    public long getLog_id() {
        return log_id;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String request_id;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }
}
