/*
 * Wraps a list of DataBean rows for key-customer records; each row has the same fields as
 * ImportantOppDetailBean.DataBean except bindusers. getData returns whatever list setData stored,
 * or null before that, so code walking the rows must handle a null list as well as an empty one.
 * The list is shared, not copied, in both directions.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import java.util.List;

public class ImportantOppListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Rows hold productLineId and custTypeId as int and vipId as long; an unset number reads back
     * as 0, which cannot be told apart from a stored 0.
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
        private long vipId;
        private String cityName;
        /**
         * cityId is text while productLineId is an int, so the ids in one row are not all of one
         * type; cityName is stored separately and nothing keeps it matching cityId.
         */
        private String cityId;

        public String getAddDate() {
            return addDate;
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

        /**
         * A long throughout, so a vipId beyond the int range survives here; narrowing it to int
         * would wrap it, for example 3000000000 becomes -1294967296.
         */
        public long getVipId() {
            return vipId;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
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
