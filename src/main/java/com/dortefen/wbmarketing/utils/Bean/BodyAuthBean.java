/*
 * Gson target for the linked account's name and ID number.
 */
package com.dortefen.wbmarketing.utils.Bean;

/**
 * 关联账号的个人信息（芝麻认证前查询）：{ret, msg, data:{name, identityCard}}
 */
public class BodyAuthBean {

    private int ret;
    private String msg;
    /**
     * Null when the answer has no data.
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
        private String name;
        private String identityCard;

        public String getName() {
            return name;
        }

        public String getIdentityCard() {
            return identityCard;
        }
    }
}
