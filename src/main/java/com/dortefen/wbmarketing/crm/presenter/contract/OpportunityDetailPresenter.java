package com.dortefen.wbmarketing.crm.presenter.contract;

import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;

/**
 * showTab, selectTab and getTabTitle share one pos index. getCustomerId, getContactName and
 * getMobilePhone take no arguments, so they return state held by the implementation. bindUser and
 * showUserBinding pass userId as text.
 */
public interface OpportunityDetailPresenter {
    /**
     * 跳转到选项卡
     */
    void showTab(OpportunityDetailActivity activity, int pos);

    /**
     * 显示信息
     */
    void showMessage(OpportunityDetailActivity activity, String message);

    /**
     * 显示联系人
     */
    void showContact(OpportunityDetailActivity activity, String id, String name);

    /**
     * 显示用户绑定
     */
    void showUserBinding(OpportunityDetailActivity activity, String userName, String userId, String customerId);

    /**
     * 选项卡选中监听
     */
    void selectTab(int pos);

    /**
     * 获取选项卡title
     */
    String getTabTitle(int pos);

    /**
     * 加载详情数据
     */
    void loadDetail();

    /**
     * 获取客户Id
     */
    String getCustomerId();

    /**
     * 获取联系人姓名
     */
    String getContactName();

    /**
     * 获取联系人电话
     */
    String getMobilePhone();

    /**
     * 绑定View
     */
    void attachView(OpportunityDetailActivity activity);

    /**
     * 绑定用户到本客户
     */
    void bindUser(OpportunityDetailActivity activity, String userId);
}
