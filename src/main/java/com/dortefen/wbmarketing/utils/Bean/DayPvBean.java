/*
 * Groups three lists of records with an int cacheCode and a String cacheVersion. The list field
 * holds EveryDayPvBean entries, pv90 holds Pv90Bean entries and sub90 holds Sub90Bean entries. The
 * accessors only store and return references, so any list stays null until its setter is called.
 */
package com.dortefen.wbmarketing.utils.Bean;

import java.util.List;

public class DayPvBean {

    /**
     * Each entry pairs a date string with separate mobilePv and pcPv counts.
     */
    private List<EveryDayPvBean> list;
    private List<Pv90Bean> pv90;
    private List<Sub90Bean> sub90;
    private int cacheCode;
    private String cacheVersion;

    public List<EveryDayPvBean> getList() {
        return list;
    }

    public void setList(List<EveryDayPvBean> list) {
        this.list = list;
    }

    public int getCacheCode() {
        return cacheCode;
    }

    public void setCacheCode(int cacheCode) {
        this.cacheCode = cacheCode;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public List<Pv90Bean> getPv90() {
        return pv90;
    }

    public void setPv90(List<Pv90Bean> pv90) {
        this.pv90 = pv90;
    }

    public List<Sub90Bean> getSub90() {
        return sub90;
    }

    public void setSub90(List<Sub90Bean> sub90) {
        this.sub90 = sub90;
    }
}
