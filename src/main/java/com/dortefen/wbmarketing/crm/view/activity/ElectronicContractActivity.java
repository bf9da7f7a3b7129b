/*
 * Hosts a WebView for the user's electronic contracts page, and an ElectronicContractPresenter
 * drives when it is set up and loaded. The presenter reaches back through the public setupWebView
 * and loadContract methods. A JavaScript bridge lets the page close the activity, and the back key
 * walks the web history first.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.crm.presenter.ElectronicContractPresenter;

/**
 * description: 电子合同
 */
public class ElectronicContractActivity extends BaseActivity {

    @BindView(R.id.webView_electronic_contract)
    WebView electronicContractWeb;
    private ElectronicContractPresenter contractPresenter;


    /**
     * The presenter drives the screen. setupWebView prepares the WebView and loadContract
     * opens the page with the token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_contract);
        ButterKnife.bind(this);
        contractPresenter = new ElectronicContractPresenter(this);
        contractPresenter.setupPage();
        contractPresenter.searchContract();

    }

    @Override
    protected String getPageName() {
        return "";
    }

    public void setupWebView() {
        configureWebView();
    }

    /**
     * JavaScript is enabled so the page can run its scripts and call the bridge registered under
     * the name js2Java.
     */
    private void configureWebView() {
        electronicContractWeb.getSettings().setJavaScriptEnabled(true);
        electronicContractWeb.getSettings().setUseWideViewPort(true);
        electronicContractWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        electronicContractWeb.setWebViewClient(new ContractWebViewClient());
        electronicContractWeb.addJavascriptInterface(new JsBridge(), "js2Java");
    }

    /**
     * Adds no overrides. Setting any WebViewClient keeps link navigation inside this WebView
     * instead of handing it to another app.
     */
    private class ContractWebViewClient extends WebViewClient {
    }

    public class JsBridge {
        /**
         * Page scripts call this as js2Java.back(), and it finishes the activity.
         */
        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. The field is then nulled so the destroyed
        // WebView isn't used again.
        electronicContractWeb.removeAllViews();
        electronicContractWeb.destroy();
        electronicContractWeb = null;
    }

    /**
     * Back goes to the previous web page while the history has one. Otherwise the key is handled
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //网页返回
        if (keyCode == KeyEvent.KEYCODE_BACK && electronicContractWeb.canGoBack()) {
            electronicContractWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The token is appended as the query value of a fixed contract search address.
     */
    public void loadContract(String token) {
        electronicContractWeb.loadUrl("https://contracts.example/econtractmobile/contract/my/searchHYContractMobile?token=" + token);
    }


}
