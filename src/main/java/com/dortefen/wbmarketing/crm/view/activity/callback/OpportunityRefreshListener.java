package com.dortefen.wbmarketing.crm.view.activity.callback;

/**
 * Lets a list screen ask its host to show the permission prompt.
 */
public interface OpportunityRefreshListener {
    /**
     * 显示权限提示框
     */
    void requestPermissions();
}
