/*
 * Shows a payment page in a WebView under a black title bar. onCreate sets up the window and
 * status bar and binds the views. It then has the presenter open the payment flow and request the
 * payment URL for the city. setupWebView, setTitleBar and loadRechargeUrl are public so callers
 * can configure the page and load presenter.getPayUrl(). Links to the offline scan-pay page on the
 * pay center host are intercepted and reloaded with the presenter's bspData appended. Back, by key
 * or title arrow, closes the page instead of stepping through web history, and onDestroy tears the
 * WebView down.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.crm.presenter.RechargePresenter;
import com.dortefen.wbmarketing.crm.view.widget.TitleBar;

import java.util.Locale;

public class RechargeActivity extends BaseActivity {
    @BindView(R.id.tb_recharge)
    public TitleBar tbRecharge;

    @BindView(R.id.wv_recharge)
    public WebView wvRecharge;

    private RechargePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setupStatusBar();
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        presenter = new RechargePresenter(this);
        presenter.openPayment();
        presenter.requestPayUrlForCity();
    }

    private void setupWindow() {
        // The window feature request must precede setContentView in onCreate, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    /**
     * Same split as the detail screen: nothing before KitKat, a translucent bar on KitKat and a
     * transparent bar from Lollipop on.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyTransparentStatusBar();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyTransparentStatusBar() {
        Window window = getWindow();
        // Clear translucent flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Set status bar to transparent
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected String getPageName() {
        return "page_view_charge";
    }

    /**
     * Configures the WebView, with JavaScript on, a wide viewport, UTF-8 as default encoding, and
     * the custom client.
     */
    public void setupWebView() {
        configureWebView();
    }

    private void configureWebView() {
        wvRecharge.getSettings().setJavaScriptEnabled(true);
        wvRecharge.getSettings().setUseWideViewPort(true);
        wvRecharge.getSettings().setDefaultTextEncodingName("UTF-8");
        wvRecharge.setWebViewClient(new RechargeWebViewClient());
    }

    public void setTitleBar(String titleText) {
        tbRecharge.setImmersive(true);
        tbRecharge.setBackgroundColor(Color.BLACK);
        tbRecharge.setLeftImageResource(R.mipmap.title_back);
        tbRecharge.setTitle(titleText);
        tbRecharge.setTitleColor(Color.WHITE);
        setupTitleBar();
    }

    public void showToast(String toastText) {
        Toast.makeText(RechargeActivity.this, toastText, Toast.LENGTH_SHORT).show();
    }

    public void loadRechargeUrl() {
        // Loads whatever URL the presenter holds at the moment of the call.
        wvRecharge.loadUrl(presenter.getPayUrl());
    }

    private void setupTitleBar() {
        tbRecharge.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is nulled so the activity no
        // longer holds the destroyed instance.
        wvRecharge.removeAllViews();
        wvRecharge.destroy();
        wvRecharge = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at once, so pages visited inside the WebView are never stepped
        // back through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        finish();
    }

    private class RechargeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The offline scan pay page is reloaded with the bspData parameter appended
            if (isOfflineScanPayUrl(url)) {
                // Returning true tells the WebView the host handled the URL, so only the reloaded
                // URL with bspData appended is shown.
                wvRecharge.loadUrl(url + "&bspData=" + presenter.getBspData());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Accepts only http or https in any case, a host equal to paycenter.example or ending in
         * .paycenter.example, and a path starting with /wap/offLineScanPay. A null URL, or one
         * with no scheme, host or path, is rejected. Because of the leading dot in the suffix,
         * m.paycenter.example passes but evilpaycenter.example and paycenter.example.other.com
         * fail.
         */
        private boolean isOfflineScanPayUrl(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            if (scheme == null || host == null || path == null) {
                return false;
            }
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            // Locale.ROOT keeps the lowercasing independent of the device language.
            host = host.toLowerCase(Locale.ROOT);
            boolean hostMatches = host.equals("paycenter.example") || host.endsWith(".paycenter.example");
            return hostMatches && path.startsWith("/wap/offLineScanPay");
        }
    }
}
