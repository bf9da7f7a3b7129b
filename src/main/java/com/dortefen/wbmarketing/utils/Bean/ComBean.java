/*
 * Plain holder for one corporate account record: a name, long enterprise and user ids, int
 * counters, a join date kept as text, and one nested ComData. Getters and setters only read and
 * write the fields, with no checks or conversions.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class ComBean {

    /**
     * Several fields start with an upper-case letter while their accessors use the usual bean
     * names (ChargeTimes through getChargeTimes), so those setters assign without "this." because
     * the parameter name differs only in case.
     */
    private int ChargeTimes;
    private String corpName;
    /**
     * Nested record; it stays null until setData is called.
     */
    private ComData data;
    private long enterpriseId;
    private int InfoTotalPv;
    /**
     * Kept as a String; nothing here parses or checks the date.
     */
    private String JoinDate;
    private int ResumeCount;
    private long userId;
    private int vipYears;

    public int getChargeTimes() {
        return ChargeTimes;
    }

    public String getCorpName() {
        return corpName;
    }

    public ComData getData() {
        return data;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public int getInfoTotalPv() {
        return InfoTotalPv;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public int getResumeCount() {
        return ResumeCount;
    }

    public long getUserId() {
        return userId;
    }

    public int getVipYears() {
        return vipYears;
    }

    public void setChargeTimes(int chargeTimes) {
        ChargeTimes = chargeTimes;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setData(ComData data) {
        this.data = data;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setInfoTotalPv(int infoTotalPv) {
        InfoTotalPv = infoTotalPv;
    }

    public void setJoinDate(String joinDate) {
        JoinDate = joinDate;
    }

    public void setResumeCount(int resumeCount) {
        ResumeCount = resumeCount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVipYears(int vipYears) {
        this.vipYears = vipYears;
    }

}
