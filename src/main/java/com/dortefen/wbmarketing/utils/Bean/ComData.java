/*
 * Plain holder for one record nested in ComBean: a long infoId, an int infoPv, and a promotion
 * type and title kept as Strings. Getters and setters pass values through unchanged.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class ComData {
    private long infoId;
    private int infoPv;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String promotionType;
    private String title;

    public long getInfoId() {
        return infoId;
    }

    public int getInfoPv() {
        return infoPv;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getTitle() {
        return title;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public void setInfoPv(int infoPv) {
        this.infoPv = infoPv;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
