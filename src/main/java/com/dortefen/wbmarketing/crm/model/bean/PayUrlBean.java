/*
 * Carries two strings from the server, the pay page address and bspData, exposed read-only through
 * getters.
 */
package com.dortefen.wbmarketing.crm.model.bean;

/**
 * The recharge page's address for the user's city, and the bspData the pay pages carry on.
 */
public class PayUrlBean {

    private String payurl;
    private String bspData;

    public String getPayurl() {
        return payurl;
    }

    public String getBspData() {
        return bspData;
    }
}
