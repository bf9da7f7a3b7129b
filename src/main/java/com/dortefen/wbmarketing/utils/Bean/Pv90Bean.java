/*
 * Pairs a display city id and name with two integer counts, one named mobile and one pc, all set
 * and read through plain accessors.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class Pv90Bean {

    /**
     * Both counts default to 0 when unset, and nothing here rejects negative values.
     */
    private int mobilePv;
    private int pcPv;
    private int dispCityId;
    private String dispCityName;

    public int getDispCityId() {
        return dispCityId;
    }

    public String getDispCityName() {
        return dispCityName;
    }

    public int getMobilePv() {
        return mobilePv;
    }

    public int getPcPv() {
        return pcPv;
    }

    public void setDispCityId(int dispCityId) {
        this.dispCityId = dispCityId;
    }

    public void setDispCityName(String dispCityName) {
        this.dispCityName = dispCityName;
    }

    public void setMobilePv(int mobilePv) {
        this.mobilePv = mobilePv;
    }

    public void setPcPv(int pcPv) {
        this.pcPv = pcPv;
    }

}
