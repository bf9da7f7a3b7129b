/*
 * Wraps a single DataBean describing one key-customer record, reached through getData, which
 * returns null until setData is called. The DataBean carries the same twelve fields as
 * ImportantOppListBean.DataBean, plus a bindusers list. productLineId and custTypeId are int,
 * vipId is long, and the other values are text. Getters hand back fields as stored, so a caller
 * sees 0 for an unset number and null for unset text or an unset list.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import java.util.List;

public class ImportantOppDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance; the simple name
     * DataBean also appears in ImportantOppListBean, so code using both must qualify them.
     */
    public static class DataBean {

        private int productLineId;
        private String contactFullName;
        private String userId;
        private String custName;
        private String addDate;
        private int custTypeId;
        private String telephone;
        private String productLineName;
        private String custAddress;
        /**
         * Held as a long, matching the long vipId that CrmPrivateListCallback.deleteItem takes,
         * while userId stays text to match that method's String parameter.
         */
        private long vipId;
        private String cityName;
        private String cityId;
        private List<String> bindusers;

        public String getAddDate() {
            return addDate;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this bean's bindusers.
         */
        public List<String> getBindusers() {
            return bindusers;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getContactFullName() {
            return contactFullName;
        }

        public String getCustAddress() {
            return custAddress;
        }

        public String getCustName() {
            return custName;
        }

        public int getCustTypeId() {
            return custTypeId;
        }

        public int getProductLineId() {
            return productLineId;
        }

        public String getProductLineName() {
            return productLineName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserId() {
            return userId;
        }

        public long getVipId() {
            return vipId;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public void setBindusers(List<String> bindusers) {
            this.bindusers = bindusers;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setContactFullName(String contactFullName) {
            this.contactFullName = contactFullName;
        }

        public void setCustAddress(String custAddress) {
            this.custAddress = custAddress;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public void setCustTypeId(int custTypeId) {
            this.custTypeId = custTypeId;
        }

        public void setProductLineId(int productLineId) {
            this.productLineId = productLineId;
        }

        public void setProductLineName(String productLineName) {
            this.productLineName = productLineName;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVipId(long vipId) {
            this.vipId = vipId;
        }
    }
}
