package com.dortefen.wbmarketing.crm.view.activity.callback;

/**
 * Lets the presenter ask its screen to set up the WebView.
 */
public interface OpportunityRefreshListener {
    /**
     * 初始化WebView
     */
    void setupWebView();
}
