package com.dortefen.wbmarketing.crm.callback;

import com.dortefen.wbmarketing.crm.view.activity.AddContractActivity;

/**
 * Steps of AddContractActivity's page: readExtras and loadContract both receive the activity
 * itself.
 */
public interface AddContractCallback {
    /**
     * 读取页面参数
     */
    void readExtras(AddContractActivity activity);

    /**
     * 生成加密参数并加载合同页
     */
    void loadContract(AddContractActivity activity);

    /**
     * 初始化WebView
     */
    void setupPage();

}
