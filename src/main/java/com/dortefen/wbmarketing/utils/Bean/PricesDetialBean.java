/*
 * Holds three description strings and a long type value, all read and written through plain
 * accessors with no validation.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class PricesDetialBean {

    private String desc;
    private String priceDesc;
    private String pvDesc;
    /**
     * A long that defaults to 0 when never set, and nothing here limits which values are allowed.
     */
    private long type;

    public String getDesc() {
        return desc;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getPvDesc() {
        return pvDesc;
    }

    public long getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setPvDesc(String pvDesc) {
        this.pvDesc = pvDesc;
    }

    public void setType(long type) {
        this.type = type;
    }

}
