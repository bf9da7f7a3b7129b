/*
 * Gson target for the authorization parameters the server returns.
 */
package com.dortefen.wbmarketing.utils.Bean;

/**
 * 芝麻认证参数：{ret, msg, data:{app_id, params, sign}}，data 可为空
 */
public class UserBindBean {

    private int ret;
    private String msg;
    /**
     * Callers must null-check it, since the answer may omit data.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Underscored names match the JSON keys, which Gson maps by field name.
         */
        private String app_id;
        private String params;
        private String sign;

        public String getApp_id() {
            return app_id;
        }

        public String getParams() {
            return params;
        }

        public String getSign() {
            return sign;
        }
    }
}
