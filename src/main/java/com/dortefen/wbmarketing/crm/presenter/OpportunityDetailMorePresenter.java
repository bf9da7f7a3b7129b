/*
 * Loads the extended detail of one opportunity, turns it into four titled sections of label/value
 * rows for OpportunityDetailMoreActivity, and sends the footer actions (bind, transfer, release)
 * for that same opportunity. loadDetail reads the opportunity id from the activity's intent and
 * stores it in opportunityId. On a non-null response it runs the four build*Pass methods and hands
 * their results to showDetail in a fixed order. bindOpportunity, transferOpportunity and
 * submitAbandonReason read that stored id and the constructor's loginData, so they rely on
 * loadDetail having run first. setupActionButtons and getPageTag pick the footer layout and a tag
 * from the EventKeys page-type constants.
 */
package com.dortefen.wbmarketing.crm.presenter;

import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetailMoreBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetailMorePass;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailMoreActivity;
import com.dortefen.wbmarketing.crm.view.adapter.detail.DetailItem;
import com.dortefen.wbmarketing.crm.view.adapter.detail.DetailSectionTitle;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpportunityDetailMorePresenter {

    /**
     * The activity is both the view that receives results and the context passed to ApiClient and
     * to every ApiCallback.
     */
    private OpportunityDetailMoreActivity view;

    /**
     * Compared against EventKeys.STATE_FOUR to STATE_SEVEN to pick the footer layout and to choose
     * which bind request bindOpportunity sends.
     */
    private int pageType;

    /**
     * Supplies the CRM id sent as ownerId or crmId by the bind, transfer and release requests.
     * loadDetail reads its own copy from LoginDbHelper instead.
     */
    private LoginDataBean loginData;

    /**
     * Null until loadDetail runs. Any request sent before then carries a null opportunityId.
     */
    private String opportunityId;

    public OpportunityDetailMorePresenter(OpportunityDetailMoreActivity view, int pageType, LoginDataBean loginData) {
        this.view = view;
        this.pageType = pageType;
        this.loginData = loginData;
    }

    /**
     * Flattens the base info object into eleven label/value rows under section index 0, one row
     * per getter, in a fixed order. It expects getBaseinfo to be non-null, because a null would
     * throw at the first getter call.
     */
    private OpportunityDetailMorePass buildBaseInfoPass(OpportunityDetailMoreBean bean) {
        OpportunityDetailMoreBean.BaseinfoBean baseinfo = bean.getBaseinfo();
        DetailSectionTitle baseInfo = new DetailSectionTitle(0, "基本信息");
        ArrayList<DetailItem> baseInfoData = new ArrayList<>();
        baseInfoData.add(new DetailItem("绑定人名称", baseinfo.getOwnerName()));
        baseInfoData.add(new DetailItem("库名字", baseinfo.getLibraryTypeName()));
        baseInfoData.add(new DetailItem("公司电话", baseinfo.getCustomerTelephone()));
        baseInfoData.add(new DetailItem("商机状态", baseinfo.getStageName()));
        baseInfoData.add(new DetailItem("产品线名称", baseinfo.getProductLineName()));
        baseInfoData.add(new DetailItem("标签名称", baseinfo.getLevelName()));
        baseInfoData.add(new DetailItem("商机主题", baseinfo.getName()));
        baseInfoData.add(new DetailItem("商机状态", baseinfo.getStatusName()));
        baseInfoData.add(new DetailItem("行业名称", baseinfo.getIndustryName()));
        baseInfoData.add(new DetailItem("城市名称", baseinfo.getCityName()));
        baseInfoData.add(new DetailItem("公司名称", baseinfo.getCustomerName()));
        return new OpportunityDetailMorePass(baseInfo, baseInfoData);
    }

    /**
     * Emits four rows per contact under section index 1, with a blank row between contacts but not
     * after the last. So 2 contacts give 4 + 1 + 4 = 9 rows, and an empty list gives a title with
     * no rows.
     */
    private OpportunityDetailMorePass buildContactPass(OpportunityDetailMoreBean bean) {
        List<OpportunityDetailMoreBean.ContcatinfoBean> contactInfo = bean.getContcatinfo();
        DetailSectionTitle contactInfoTitle = new DetailSectionTitle(1, "联系人");
        ArrayList<DetailItem> contactInfoData = new ArrayList<>();
        for (int i = 0; i < contactInfo.size(); i++) {
            contactInfoData.add(new DetailItem("姓名", contactInfo.get(i).getFullName()));
            contactInfoData.add(new DetailItem("固定电话", contactInfo.get(i).getTelephone()));
            contactInfoData.add(new DetailItem("移动电话", contactInfo.get(i).getMobilePhone()));
            contactInfoData.add(new DetailItem("电子邮箱", contactInfo.get(i).getEmailAddress()));
            // The i + 1 < size check keeps the separator off the end: with 3 contacts it fires
            // only for i = 0 and i = 1.
            if (i + 1 < contactInfo.size()) {
                contactInfoData.add(new DetailItem("", ""));
            }
        }
        return new OpportunityDetailMorePass(contactInfoTitle, contactInfoData);
    }

    /**
     * Uses the same separator scheme as buildContactPass, with five rows per record under section
     * index 2. For example, 3 records give 5 × 3 + 2 = 17 rows.
     */
    private OpportunityDetailMorePass buildFollowRecordPass(OpportunityDetailMoreBean bean) {
        List<OpportunityDetailMoreBean.FollowrecordinfoBean> followRecordInfo = bean.getFollowrecordinfo();
        DetailSectionTitle followRecordInfoTitle = new DetailSectionTitle(2, "跟进记录");
        ArrayList<DetailItem> followRecordInfoData = new ArrayList<>();
        // 在每组数据之间插入一个空白item
        for (int i = 0; i < followRecordInfo.size(); i++) {
            followRecordInfoData.add(new DetailItem("跟进主题", followRecordInfo.get(i).getTitle()));
            followRecordInfoData.add(new DetailItem("跟进人名称", followRecordInfo.get(i).getCreatedByName()));
            followRecordInfoData.add(new DetailItem("创建时间", followRecordInfo.get(i).getCreatedOn()));
            followRecordInfoData.add(new DetailItem("创建人名称", followRecordInfo.get(i).getCreatedByBspId()));
            followRecordInfoData.add(new DetailItem("跟进详情", followRecordInfo.get(i).getSubject()));
            if (i + 1 < followRecordInfo.size()) {
                followRecordInfoData.add(new DetailItem("", ""));
            }
        }
        return new OpportunityDetailMorePass(followRecordInfoTitle, followRecordInfoData);
    }

    /**
     * Six fixed rows under section index 3. The released count is turned into text by string
     * concatenation, so it fits DetailItem next to the string-valued rows.
     */
    private OpportunityDetailMorePass buildOtherInfoPass(OpportunityDetailMoreBean bean) {
        OpportunityDetailMoreBean.OtherinfoBean otherInfo = bean.getOtherinfo();
        DetailSectionTitle otherInfoTitle = new DetailSectionTitle(3, "其他信息");
        ArrayList<DetailItem> otherInfoData = new ArrayList<>();
        otherInfoData.add(new DetailItem("释放次数", otherInfo.getReleasedNumber() + ""));
        otherInfoData.add(new DetailItem("地址", otherInfo.getCustomerAddress()));
        otherInfoData.add(new DetailItem("即将释放时间", otherInfo.getDateToBeReleased()));
        otherInfoData.add(new DetailItem("创建时间", otherInfo.getCreatedOn()));
        otherInfoData.add(new DetailItem("当期数据来源", otherInfo.getCurrentDataSourceName()));
        otherInfoData.add(new DetailItem("刷新时间", otherInfo.getRefreshTime()));
        return new OpportunityDetailMorePass(otherInfoTitle, otherInfoData);
    }

    /**
     * Sets the title and layout manager, then the footer. STATE_FIVE gets the double footer and no
     * text. STATE_FOUR, SIX and SEVEN get the single footer with their action text. Any other
     * value gets the single footer with no text set.
     */
    public void setupActionButtons() {
        view.setTitleBar("商机详情");
        view.setupLayoutManager();
        if (pageType == EventKeys.STATE_FIVE) {//临时商机, 显示双按钮底栏
            view.showDoubleFoot();
        } else {
            view.showSingleFoot();
            if (pageType == EventKeys.STATE_FOUR) {//私海类型，在最底下需要设置放弃认领
                view.setFootText("释放");
            } else if (pageType == EventKeys.STATE_SIX) { //公海类型，在最底下需要设置绑定
                view.setFootText("绑定");
            } else if (pageType == EventKeys.STATE_SEVEN) { //VIP客户类型，在最底下需要设置绑定
                view.setFootText("绑定");
            }
        }
    }

    /**
     * The branch is chosen by the field this.pageType, while the argument pageType is what is
     * passed on to bindPublicOpportunity or bindVipOpportunity. STATE_SIX sends the stored
     * opportunityId and the owner's CRM id. Any type other than SIX or SEVEN sends no request.
     */
    public void bindOpportunity(int pageType) {
        Map<String, String> param = new HashMap<>();
        if (this.pageType == EventKeys.STATE_SIX) {
            param.put("opportunityId", opportunityId);
            param.put("ownerId", loginData.getUserCrmId() + "");
            ApiClient.getService(view).bindPublicOpportunity(pageType, param).enqueue(new ApiCallback<String>(view) {
                @Override
                public void onSuccess(String result) {
                    view.showToast("绑定成功");
                    // Success closes the page with a result so the caller can react. The error
                    // path only shows a toast and leaves the page open.
                    view.finishWithResult();
                }

                @Override
                public void onError(ApiException e) {
                    view.showToast("网络忙，请稍后再试");
                }
            });
        } else if (this.pageType == EventKeys.STATE_SEVEN) {
            // The same record as the detail page's VIP bind: the intent's vipId and userId.
            param.put("vipId", view.getIntent().getStringExtra("vip_id"));
            param.put("userId", view.getIntent().getStringExtra(EventKeys.USER_ID_KEY));
            param.put("crmId", loginData.getUserCrmId() + "");
            ApiClient.getService(view).bindVipOpportunity(pageType, param).enqueue(new ApiCallback<String>(view) {
                @Override
                public void onSuccess(String result) {
                    view.showToast("绑定成功");
                    view.finishWithResult();
                }

                @Override
                public void onError(ApiException e) {
                    view.showToast("网络忙，请稍后再试");
                }
            });
        }
    }

    /**
     * Branches on the argument, not the field. It returns a fixed tag per page type, and the empty
     * string for any type outside STATE_FOUR to STATE_SEVEN.
     */
    public String getPageTag(int pageType) {
        String pageTag = "";
        if (pageType == EventKeys.STATE_FOUR) {
            pageTag = "page_view_privatePods_more";
        } else if (pageType == EventKeys.STATE_SIX) {
            pageTag = "page_view_publicPods_more";
        } else if (pageType == EventKeys.STATE_FIVE) {
            pageTag = "page_view_temp_more";
        } else if (pageType == EventKeys.STATE_SEVEN) {
            pageTag = "page_view_vipCustomer_more";
        }
        return pageTag;
    }

    /**
     * Initialises LoginDbHelper before reading the login data. The local loginData shadows the
     * field and is used only for this request's ownerId.
     */
    public void loadDetail() {
        LoginDbHelper.init(view);
        LoginDataBean loginData = LoginDbHelper.getLoginData();
        // The id is kept in the field so that later bind, transfer and release requests send the
        // same opportunity.
        opportunityId = view.getIntent().getStringExtra(EventKeys.OPPORTUNITY_ID_KEY);
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", opportunityId);
        param.put("ownerId", loginData.getUserCrmId() + "");
        // The callback builds all four sections before calling showDetail once, so the view
        // receives them together in the order base, contacts, follow records, other.
        ApiClient.getService(view).getOpportunityDetailMore(param).enqueue(new ApiCallback<OpportunityDetailMoreBean>(view) {
            @Override
            public void onSuccess(OpportunityDetailMoreBean bean) {
                if (bean != null) {
                    OpportunityDetailMorePass baseInfo = buildBaseInfoPass(bean);
                    OpportunityDetailMorePass contactInfo = buildContactPass(bean);
                    OpportunityDetailMorePass followRecordInfo = buildFollowRecordPass(bean);
                    OpportunityDetailMorePass otherInfo = buildOtherInfoPass(bean);
                    view.showDetail(baseInfo, contactInfo, followRecordInfo, otherInfo);
                } else {
                    // A null body is reported as "no more data" rather than as an error, and no
                    // section is shown.
                    view.showToast("没有更多数据了");
                }
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                view.showToast("网络忙，请稍后再试!");
            }
        });
    }


    /**
     * Sends the stored opportunityId and the constructor's CRM id. On success the view switches to
     * its transfer-success state, and an error leaves the page unchanged.
     */
    public void transferOpportunity() {
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", opportunityId);
        param.put("ownerId", loginData.getUserCrmId() + "");
        ApiClient.getService(view).transferOpportunity(param).enqueue(new ApiCallback<String>(view) {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String result) {
                view.showTransferSuccess();
            }
        });
    }

    /**
     * The reason goes out as reasonNo, alongside the stored opportunityId and the owner's CRM id.
     * Neither callback updates the view.
     */
    public void submitAbandonReason(String reason) {
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", opportunityId);
        param.put("ownerId", loginData.getUserCrmId() + "");
        param.put("reasonNo", reason);
        ApiClient.getService(view).releaseOpportunity(param).enqueue(new ApiCallback<String>(view) {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }
}
