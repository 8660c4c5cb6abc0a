/*
 * Models a nested result: a top-level log id wraps one ResultBean, which carries a percent, the
 * request id, a return code and message, and a ResultDataBean holding a file URL. Reading the URL
 * means walking getResult().getResult_data().getFile_url(). Any level may be null, since nothing
 * here creates the nested objects.
 */
package com.zenrolin.profilepicture.bean;

public class FormResultBean {


    private long log_id;
    private ResultBean result;

    public long getLog_id() {
        return log_id;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private int percent;
        private String request_id;
        /**
         * This stays null until set; only this nested object exposes the file URL.
         */
        private ResultDataBean result_data;
        /**
         * When unset it defaults to 0, the same as an explicit zero, and percent behaves the same
         * way.
         */
        private int ret_code;
        private String ret_msg;

        public int getPercent() {
            return percent;
        }

        public String getRequest_id() {
            return request_id;
        }

        public ResultDataBean getResult_data() {
            return result_data;
        }

        public int getRet_code() {
            return ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public void setResult_data(ResultDataBean result_data) {
            this.result_data = result_data;
        }

        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        public static class ResultDataBean {
            private String file_url;

            public String getFile_url() {
                return file_url;
            }

            public void setFile_url(String file_url) {
                this.file_url = file_url;
            }
        }
    }
}
