/*
 * Presenter for the add-contract page. readExtras stores the customer's user name, user ID and
 * company name from the launching intent. loadContract adds the logged-in user's ID as sale ID and
 * a fixed system flag, serializes the bean to JSON, RSA-encrypts it with an embedded public key
 * and gives the result to the activity to load. If readExtras has not run first, those three
 * fields are null, and Gson's default serialization leaves them out of the JSON.
 */
package com.dortefen.wbmarketing.crm.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.callback.AddContractCallback;
import com.dortefen.wbmarketing.crm.view.activity.AddContractActivity;
import com.dortefen.wbmarketing.crm.view.activity.callback.OpportunityRefreshListener;
import com.dortefen.wbmarketing.utils.Bean.AddContractBean;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.RsaUtils;

public class AddContractPresenter implements AddContractCallback {
    private String userName;
    private String entName;
    private String userId;
    /**
     * Used only by setupPage; loadContract talks to the activity passed in.
     */
    private OpportunityRefreshListener view;

    public AddContractPresenter(OpportunityRefreshListener view) {
        this.view = view;
    }

    @Override
    public void setupPage() {
        view.setupWebView();
    }

    @Override
    public void readExtras(AddContractActivity activity) {
        Intent intent = activity.getIntent();
        // Without extras the three fields keep their earlier values, which are null on a new
        // presenter.
        if (null != intent && null!= intent.getExtras()) {
            userName = intent.getStringExtra(EventKeys.USER_NAME_KEY);
            userId = intent.getStringExtra(EventKeys.USER_ID_KEY);
            entName = intent.getStringExtra(EventKeys.COMPANY_NAME_KEY);
        }
    }

    /**
     * Builds the payload and loads the page.
     */
    @Override
    public void loadContract(AddContractActivity activity) {
        LoginDbHelper.init(activity);
        // Used below without a null check, so stored login data is required here.
        LoginDataBean loginDataBean = LoginDbHelper.getLoginData();
        AddContractBean addContractBean = new AddContractBean();
        addContractBean.setUserName(userName);
        addContractBean.setUserId(userId);
        addContractBean.setSaleId(loginDataBean.getUserId());
        addContractBean.setEntName(entName);
        addContractBean.setSystemFlag("crm_e");
        // The hex string is passed as the key argument; ElectronicContractPresenter passes the
        // same value.
        String encryptRes = RsaUtils.encrypt(new Gson().toJson(addContractBean),
                "30819F300D06092A864886F70D010101050003818D0030818902818100BDAF61DDAC07F5ACC6299B7FB6D993E1ED050862B793D36BDBA1E97D17A78D6B95B79A646883048CA895B0EAC31E0E2B5F75FF7F6F95E290E2C6BE7B0C1960191D590BCA41A9ED9A73884F41D256AD3815DAF66A87CF0C639408FF0EEC3F23C1649CC0B5388540643E13B8675F5032481647E6DE327461BEE81A2FF7BE3CD1C10203010001");
        activity.loadContractPage(encryptRes);
    }
}
