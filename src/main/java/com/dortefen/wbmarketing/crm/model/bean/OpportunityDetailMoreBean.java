/*
 * Holds the four parts of one opportunity's extra detail as they arrive: a base info object, a
 * list of contacts, a list of follow records and an other-info object. The two nested subclasses
 * with empty bodies only give the base and follow record types names inside this bean and add no
 * fields. Only getters are declared, so each part is whatever filled the private fields and may be
 * null when nothing did.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import java.util.List;

/**
 * The "more" detail of one opportunity: base info, contacts, follow records and other info. The
 * base info and follow record rows are the existing BaseInfoBean and FollowRecordBean.
 */
public class OpportunityDetailMoreBean {

    private BaseinfoBean baseinfo;
    private List<ContcatinfoBean> contcatinfo;
    private List<FollowrecordinfoBean> followrecordinfo;
    private OtherinfoBean otherinfo;

    public BaseinfoBean getBaseinfo() {
        return baseinfo;
    }

    public List<ContcatinfoBean> getContcatinfo() {
        return contcatinfo;
    }

    public List<FollowrecordinfoBean> getFollowrecordinfo() {
        return followrecordinfo;
    }

    public OtherinfoBean getOtherinfo() {
        return otherinfo;
    }

    public static class BaseinfoBean extends BaseInfoBean {
    }

    public static class FollowrecordinfoBean extends FollowRecordBean {
    }

    public static class ContcatinfoBean {
        private String fullName;
        private String telephone;
        private String mobilePhone;
        private String emailAddress;

        public String getFullName() {
            return fullName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getEmailAddress() {
            return emailAddress;
        }
    }

    public static class OtherinfoBean {
        /**
         * An int, so an absent value reads as 0 rather than null.
         */
        private int releasedNumber;
        private String customerAddress;
        /**
         * Dates and times stay as text here; nothing in this class parses or checks their format.
         */
        private String dateToBeReleased;
        private String createdOn;
        private String currentDataSourceName;
        private String refreshTime;

        public int getReleasedNumber() {
            return releasedNumber;
        }

        public String getCustomerAddress() {
            return customerAddress;
        }

        public String getDateToBeReleased() {
            return dateToBeReleased;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getCurrentDataSourceName() {
            return currentDataSourceName;
        }

        public String getRefreshTime() {
            return refreshTime;
        }
    }
}
