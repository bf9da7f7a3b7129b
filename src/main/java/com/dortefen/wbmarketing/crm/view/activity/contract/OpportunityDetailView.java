package com.dortefen.wbmarketing.crm.view.activity.contract;

import com.dortefen.wbmarketing.crm.model.bean.ImportantOppDetailBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetai1Bean;

/**
 * 商机数据交互回调
 * @className com.dortefen.wbmarketing.crm.view.activity.contract.OpportunityDetailView
 */
public interface OpportunityDetailView {

    /**
     * Receives the plain opportunity detail; showImportantDetail receives the important-customer
     * detail instead.
     */
    void showOpportunityDetail(OpportunityDetai1Bean bean);

    void showImportantDetail(ImportantOppDetailBean bean);

    void showError(String message);

    void showMessage(String mesage);

    /**
     * Same permission prompt request as OpportunityRefreshListener.
     */
    void requestPermissions();

    void hideLoading();

    void showLoading();

    void dismissDialog();

}
