package com.dortefen.wbmarketing.crm.presenter.contract;

import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;

/**
 * The detail page's requests and analytics tags. The tag getters without an argument answer for
 * the page type held by the implementation. Ids are passed as text.
 */
public interface OpportunityDetailPresenter {
    /**
     * 绑定商机到所选的库
     */
    void bindOpportunity(OpportunityDetailActivity activity, int libraryType);

    /**
     * 按原因释放商机
     */
    void releaseOpportunity(OpportunityDetailActivity activity, String reasonNo);

    /**
     * 绑定用户到重点客户
     */
    void bindVipUser(OpportunityDetailActivity activity, String userType, String userName);

    /**
     * 添加绑定用户
     */
    void addUser(OpportunityDetailActivity activity, String userType, String userName, String basicLeadId);

    /**
     * 按页面类型设置底栏
     */
    void setupFoot(int pageType);

    /**
     * 获取页面统计标签
     */
    String getPageTag(int pageType);

    /**
     * 取消关联View
     */
    void detachView();

    /**
     * 获取添加用户的点击标签
     */
    String getAddUserTag();

    /**
     * 获取查看更多的点击标签
     */
    String getDetailMoreTag();

    /**
     * 获取制作合同的点击标签
     */
    String getMakeContractTag();

    /**
     * 转至私有库
     */
    void transferOpportunity(OpportunityDetailActivity activity);

    /**
     * 加载详情数据
     */
    void loadDetail(OpportunityDetailActivity activity, String opportunityId);
}
