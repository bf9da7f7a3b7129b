/*
 * Callbacks through which the detail screen receives results: one of two detail payloads, footer
 * text and a one- or two-button footer, a message, closing the add-user dialog, and reloadLater.
 */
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

    void setFootText(String text);

    void showMessage(String message);

    void showDoubleFoot();

    void showSingleFoot();

    void dismissAddUserDialog();

    void reloadLater();

}
