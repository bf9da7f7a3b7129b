/*
 * Describes one server response for an opportunity pool: the rows to show and the release reasons
 * to offer. Only getters exist, and they return the held lists themselves rather than copies, so
 * changing a returned list changes the bean.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an opportunity pool, with the release reasons the pool offers. Either list is null
 * when the server leaves it out.
 */
public class OpportunityListBean {

    private List<ListBean> list;
    private List<ReleaseTypesBean> releaseTypes;

    public List<ListBean> getList() {
        return list;
    }

    public List<ReleaseTypesBean> getReleaseTypes() {
        return releaseTypes;
    }

    /**
     * One opportunity row. The id is text, because the detail screen reads it back with
     * getStringExtra.
     */
    public static class ListBean {
        /**
         * Every row field is text, including businessTime, which is kept as received and never
         * parsed here.
         */
        private String id;
        private String customerName;
        private String name;
        private String stageName;
        private String businessTime;

        public String getId() {
            return id;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getName() {
            return name;
        }

        public String getStageName() {
            return stageName;
        }

        public String getBusinessTime() {
            return businessTime;
        }
    }

    /**
     * One release reason. Serializable, because the list travels to the detail screens inside an
     * Intent.
     */
    public static class ReleaseTypesBean implements Serializable {
        private String releaseTypesid;
        private String releaseTypesName;

        public String getReleaseTypesid() {
            return releaseTypesid;
        }

        public String getReleaseTypesName() {
            return releaseTypesName;
        }
    }
}
