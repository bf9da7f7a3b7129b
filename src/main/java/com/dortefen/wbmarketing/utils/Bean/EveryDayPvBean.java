/*
 * One dated entry for DayPvBean.list. It holds two int counts, mobilePv and pcPv, and a report
 * date kept as an unparsed String. The accessors read and write the fields directly.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class EveryDayPvBean {
    private int mobilePv;

    private int pcPv;

    private String rptDate;

    public int getMobilePv() {
        return mobilePv;
    }

    public void setMobilePv(int mobilePv) {
        this.mobilePv = mobilePv;
    }

    public int getPcPv() {
        return pcPv;
    }

    public void setPcPv(int pcPv) {
        this.pcPv = pcPv;
    }

    public String getRptDate() {
        return rptDate;
    }

    public void setRptDate(String rptDate) {
        this.rptDate = rptDate;
    }
}
