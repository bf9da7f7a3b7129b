package com.dortefen.wbmarketing.utils.Bean;

/**
 * The add-contract page's payload: the customer's user, the salesperson and the company. Fields
 * never set stay null.
 */
public class AddContractBean {

    private String userName;
    private String userId;
    private String saleId;
    private String entName;
    private String systemFlag;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setSystemFlag(String systemFlag) {
        this.systemFlag = systemFlag;
    }
}
