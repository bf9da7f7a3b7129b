package com.dortefen.wbmarketing.crm.callback;

import com.dortefen.wbmarketing.crm.view.activity.AddContractActivity;

/**
 * Lifecycle contract for AddContractActivity: attachView and detachView both receive the activity
 * itself.
 */
public interface AddContractCallback {
    /**
     * 关联View
     */
    void attachView(AddContractActivity activity);

    /**
     * 取消关联View
     */
    void detachView(AddContractActivity activity);

    /**
     * 刷新
     */
    void refresh();

}
