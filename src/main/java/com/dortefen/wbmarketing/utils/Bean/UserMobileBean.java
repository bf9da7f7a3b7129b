/*
 * Gson target telling whether the account has a verified mobile number.
 */
package com.dortefen.wbmarketing.utils.Bean;

/**
 * 账号手机绑定状态：{ret, data:{isVerifiedMobile}}
 */
public class UserMobileBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isVerifiedMobile;

        /**
         * The getter name repeats the is prefix because the field already has it.
         */
        public boolean isIsVerifiedMobile() {
            return isVerifiedMobile;
        }
    }
}
