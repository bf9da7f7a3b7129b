/*
 * Validates both fields locally, records a login click event, then sends the login request.
 * Success stores the returned login data and replaces the whole task with MainActivity; failure
 * only shows the error text and leaves the inputs for another try.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.analytics.UbAnalysisManager;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

/**
 * 登录：用户名和密码登录，保存登录信息后进入主界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEdit = (EditText) findViewById(R.id.et_login_username);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        messageView = (TextView) findViewById(R.id.tv_login_message);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String userName = StringUtils.normalize(userNameEdit.getText());
        String password = StringUtils.normalize(passwordEdit.getText());
        // equals is called on normalize's result, so it must not return null; an empty name or
        // password stops before any event or request.
        if (userName.equals("") || password.equals("")) {
            messageView.setText(R.string.login_empty);
            return;
        }
        // Clears an earlier error before a new attempt.
        messageView.setText("");
        // The user name goes through StringUtils.encode; the password is not part of the event.
        UbAnalysisManager.getInstance(getApplicationContext()).recordEvent(this, "btn_click_login", "", "",
                StringUtils.encode(userName), "", "", "", "");
        ApiClient.getInstance(this).login(userName, password).enqueue(new ApiCallback<LoginDataBean>(this, true) {
            @Override
            public void onSuccess(LoginDataBean loginData) {
                // init runs before saveLoginData, the same order MainLeftFragment keeps before
                // reading.
                LoginDbHelper.init(LoginActivity.this);
                LoginDbHelper.saveLoginData(loginData);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("LOGIN", true);
                // NEW_TASK with CLEAR_TASK removes this activity and anything below it, so Back
                // from the main screen cannot return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                // The text comes from the ApiException as is; nothing else changes, so the user
                // can retry.
                messageView.setText(e.getMessage());
            }
        });
    }
}
