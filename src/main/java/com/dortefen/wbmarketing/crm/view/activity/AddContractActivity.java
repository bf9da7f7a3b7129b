/*
 * Shows a contract-creation web page inside a WebView and closes itself when that page asks to.
 * onCreate inflates the layout, binds the WebView field, then creates the presenter and calls
 * setupPage, readExtras and loadContract on it in that order, passing the activity. setupWebView
 * configures the WebView, and loadContractPage opens the page with a token. The page script
 * reaches back into the activity through the js2Java bridge, and the back key walks the page
 * history before leaving the screen.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.crm.presenter.AddContractPresenter;
import com.dortefen.wbmarketing.crm.callback.AddContractCallback;
import com.dortefen.wbmarketing.crm.view.activity.callback.OpportunityRefreshListener;

public class AddContractActivity extends BaseActivity implements OpportunityRefreshListener {

    @BindView(R.id.wv_add_contract)
    WebView addContractWeb;

    private AddContractCallback presenter;

    @Override
    protected String getPageName() {
        return "page_view_contact";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        // Binding assigns addContractWeb, so it must run before the presenter calls, since any of
        // them that reaches initWebView or loadContractPage would otherwise find a null field.
        ButterKnife.bind(this);
        presenter = new AddContractPresenter(this);
        presenter.setupPage();
        presenter.readExtras(this);

        presenter.loadContract(this);
    }

    @Override
    public void setupWebView() {
        initWebView();
    }


    private void initWebView() {
        WebSettings webSettings = addContractWeb.getSettings();
        // The page needs JavaScript, and the js2Java bridge is only usable from script.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        addContractWeb.setWebViewClient(new ContractWebViewClient());
        // Page script calls js2Java.back(); only methods marked @JavascriptInterface are visible
        // to it.
        addContractWeb.addJavascriptInterface(new JsBridge(), "js2Java");
    }

    public void loadContractPage(String token) {
        addContractWeb.loadUrl("https://contracts.example/econtractmobile/contract/create/addHYContractMobile?token=" + token);
    }

    /**
     * JS操作原生应用界面
     */
    public class JsBridge {

        @JavascriptInterface
        public void back() {
            AddContractActivity.this.finish();
        }

    }

    /**
     * Any WebViewClient with default behaviour keeps link navigation inside this WebView instead
     * of handing it to another app.
     */
    private class ContractWebViewClient extends WebViewClient {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are removed before destroy, and the field is cleared once the WebView is
        // released.
        addContractWeb.removeAllViews();
        addContractWeb.destroy();
        addContractWeb = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history; only with no earlier page does the default handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && addContractWeb.canGoBack()) {
            addContractWeb.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
