/*
 * Carries two strings, saleId and systemFlag, which are set and read unchanged through plain
 * accessors and stay null until set.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class SearchContractBean {

    private String saleId;
    private String systemFlag;

    public String getSaleId() {
        return saleId;
    }

    public String getSystemFlag() {
        return systemFlag;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setSystemFlag(String systemFlag) {
        this.systemFlag = systemFlag;
    }

}
