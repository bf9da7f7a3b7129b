/*
 * Carries twenty-one text fields about one lead or customer record, each with a plain getter and
 * setter, and a toString that prints them all. No method checks or converts a value: setters store
 * what they get, getters return it unchanged, and a field that was never set stays null. Ids such
 * as cityId, stageId and customerId are held as text, so they are compared with equals rather than
 * numerically. Each id sits beside a name field (cityId with cityName, stageId with stageName)
 * that is stored on its own, so nothing keeps a pair consistent.
 */
package com.dortefen.wbmarketing.crm.model.bean;

public class BaseInfoBean {

    /**
     * Declaration order here is the order toString prints the fields in; the getters and setters
     * below are sorted by name instead.
     */
    private String basicLeadId;
    private String ownerId;
    private String levelId;
    private String ownerName;
    private String libraryTypeName;
    private String customerTelephone;
    private String stageName;
    private String productLineName;
    /**
     * Held as text here, while ImportantOppListBean.DataBean holds custTypeId as an int, so moving
     * a value between the two needs a parse or a String conversion.
     */
    private String custTypeId;
    private String customerId;
    private String levelName;
    private String name;
    private String statusId;
    private String cityId;
    private String productLineId;
    private String stageId;
    private String statusName;
    private String industryName;
    private String cityName;
    private String customerName;
    /**
     * Spelled industryid, in lowercase, unlike the camel-cased id fields; its accessors follow
     * that spelling as getIndustryid and setIndustryid.
     */
    private String industryid;

    public String getBasicLeadId() {
        return basicLeadId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCustTypeId() {
        return custTypeId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIndustryid() {
        return industryid;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLibraryTypeName() {
        return libraryTypeName;
    }

    public String getName() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getProductLineId() {
        return productLineId;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setBasicLeadId(String basicLeadId) {
        this.basicLeadId = basicLeadId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCustTypeId(String custTypeId) {
        this.custTypeId = custTypeId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setIndustryid(String industryid) {
        this.industryid = industryid;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLibraryTypeName(String libraryTypeName) {
        this.libraryTypeName = libraryTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setProductLineId(String productLineId) {
        this.productLineId = productLineId;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Builds one line naming every field in declaration order, each value wrapped in single
     * quotes. Java string concatenation turns a null field into the text null, so an unset
     * customerName prints as customerName='null', the same as a stored string containing null.
     * customerTelephone is included as stored, so anything that prints this result writes the
     * number in full.
     */
    @Override
    public String toString() {
        return "BaseInfoBean{" +
                "basicLeadId='" + basicLeadId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", levelId='" + levelId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", libraryTypeName='" + libraryTypeName + '\'' +
                ", customerTelephone='" + customerTelephone + '\'' +
                ", stageName='" + stageName + '\'' +
                ", productLineName='" + productLineName + '\'' +
                ", custTypeId='" + custTypeId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", levelName='" + levelName + '\'' +
                ", name='" + name + '\'' +
                ", statusId='" + statusId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", productLineId='" + productLineId + '\'' +
                ", stageId='" + stageId + '\'' +
                ", statusName='" + statusName + '\'' +
                ", industryName='" + industryName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", customerName='" + customerName + '\'' +
                ", industryid='" + industryid + '\'' +
                '}';
    }
}
