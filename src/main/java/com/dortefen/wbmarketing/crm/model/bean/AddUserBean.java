/*
 * Holds one adduserinfo text value, read and replaced through one getter and setter.
 */
package com.dortefen.wbmarketing.crm.model.bean;

public class AddUserBean {
    private String adduserinfo;

    public String getAdduserinfo() {
        return adduserinfo;
    }

    public void setAdduserinfo(String adduserinfo) {
        this.adduserinfo = adduserinfo;
    }
}
