/*
 * Models a three-level tree: one DetailBean for an opportunity, its userlist of UserlistBean
 * entries, and for each user a userOrders list of UserOrdersBean. All three nested classes are
 * static and hold only fields with getters and setters; none of them computes anything. Each level
 * starts null until its setter runs, so reading an order means checking getDetail, then
 * getUserlist, then getUserOrders for null before indexing. Lists are returned as stored rather
 * than copied.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import java.util.List;

public class OpportunityDetai1Bean {

    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Ids here (id, customerId, basicLeadId) are text; basicLeadId matches the String basicLeadId
     * that OpportunityDetailPresenter.addUser takes, and BaseInfoBean also holds basicLeadId as
     * text.
     */
    public static class DetailBean {

        private String id;
        private String customerName;
        private String mobilePhone;
        private String contactName;
        private String customerId;
        private String basicLeadId;
        /**
         * Each entry carries its own order list; this list is null until setUserlist runs, and
         * callers must treat null and empty as separate cases.
         */
        private List<UserlistBean> userlist;

        public String getBasicLeadId() {
            return basicLeadId;
        }

        public String getContactName() {
            return contactName;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getId() {
            return id;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        public void setBasicLeadId(String basicLeadId) {
            this.basicLeadId = basicLeadId;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setUserlist(List<UserlistBean> userlist) {
            this.userlist = userlist;
        }

        /**
         * The names user58ye and user58tgye are kept as they are in the getters and setters. Both
         * are double, so they default to 0.0 when unset, and binary floating point may not hold
         * decimal values exactly: 0.1 + 0.2 gives 0.30000000000000004.
         */
        public static class UserlistBean {

            private String name;
            private String id;
            private double user58ye;
            private double user58tgye;
            private List<UserOrdersBean> userOrders;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getUser58tgye() {
                return user58tgye;
            }

            public double getUser58ye() {
                return user58ye;
            }

            /**
             * Returns the stored list reference, so sorting or filtering the result in place
             * reorders this user's orders too.
             */
            public List<UserOrdersBean> getUserOrders() {
                return userOrders;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUser58tgye(double user58tgye) {
                this.user58tgye = user58tgye;
            }

            public void setUser58ye(double user58ye) {
                this.user58ye = user58ye;
            }

            public void setUserOrders(List<UserOrdersBean> userOrders) {
                this.userOrders = userOrders;
            }

            /**
             * Each order keeps contractId as an int next to contractNo and orderId as text, so an
             * unset contractId reads 0 while unset text reads null. The service start and end
             * times are plain text with no parsing, so comparing them depends on their format.
             */
            public static class UserOrdersBean {

                private String serviceStartTime;
                private String serviceEndTime;
                private String productName;
                private String productLineName;
                private String versionName;
                private String orderStateName;
                /**
                 * Being an int, it holds values up to 2147483647 only, and 0 doubles as the unset
                 * value.
                 */
                private int contractId;
                private String orderId;
                private String contractNo;

                public int getContractId() {
                    return contractId;
                }

                public String getContractNo() {
                    return contractNo;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getOrderStateName() {
                    return orderStateName;
                }

                public String getProductLineName() {
                    return productLineName;
                }

                public String getProductName() {
                    return productName;
                }

                public String getServiceEndTime() {
                    return serviceEndTime;
                }

                public String getServiceStartTime() {
                    return serviceStartTime;
                }

                public String getVersionName() {
                    return versionName;
                }

                public void setContractId(int contractId) {
                    this.contractId = contractId;
                }

                public void setContractNo(String contractNo) {
                    this.contractNo = contractNo;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public void setOrderStateName(String orderStateName) {
                    this.orderStateName = orderStateName;
                }

                public void setProductLineName(String productLineName) {
                    this.productLineName = productLineName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setServiceEndTime(String serviceEndTime) {
                    this.serviceEndTime = serviceEndTime;
                }

                public void setServiceStartTime(String serviceStartTime) {
                    this.serviceStartTime = serviceStartTime;
                }

                public void setVersionName(String versionName) {
                    this.versionName = versionName;
                }
            }
        }
    }
}
