/*
 * Same shape as Pv90Bean, but the two integer counts sit beside a display category id and name
 * instead of a city.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class Sub90Bean {

    /**
     * The counts default to 0 when unset and are stored without any range check.
     */
    private int mobilePv;
    private int pcPv;
    private int dispCateId;
    private String dispCateName;

    public int getDispCateId() {
        return dispCateId;
    }

    public String getDispCateName() {
        return dispCateName;
    }

    public int getMobilePv() {
        return mobilePv;
    }

    public int getPcPv() {
        return pcPv;
    }

    public void setDispCateId(int dispCateId) {
        this.dispCateId = dispCateId;
    }

    public void setDispCateName(String dispCateName) {
        this.dispCateName = dispCateName;
    }

    public void setMobilePv(int mobilePv) {
        this.mobilePv = mobilePv;
    }

    public void setPcPv(int pcPv) {
        this.pcPv = pcPv;
    }

}
