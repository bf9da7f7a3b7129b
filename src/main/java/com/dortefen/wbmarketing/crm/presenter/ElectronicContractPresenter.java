/*
 * Presenter that builds the contract-search payload. searchContract puts the logged-in user's ID
 * as sale ID and a fixed system flag into a bean, serializes it to JSON, RSA-encrypts it with the
 * embedded public key and passes the result to the activity's loadContract. setupPage only
 * forwards to the activity.
 */
package com.dortefen.wbmarketing.crm.presenter;

import com.google.gson.Gson;
import com.dortefen.wbmarketing.crm.view.activity.ElectronicContractActivity;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.Bean.SearchContractBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.RsaUtils;

public class ElectronicContractPresenter {
    private ElectronicContractActivity activity;

    public ElectronicContractPresenter(ElectronicContractActivity activity) {
        this.activity = activity;
    }

    /**
     * Setting up delegates to the activity's setupWebView.
     */
    public void setupPage() {
        activity.setupWebView();
    }

    public void searchContract() {
        LoginDbHelper.init(activity);
        LoginDataBean loginData = LoginDbHelper.getLoginData();
        SearchContractBean searchContractBean = new SearchContractBean();
        // Login data is used without a null check, so stored login data is required.
        searchContractBean.setSaleId(loginData.getUserId());
        // Same system flag and key argument as AddContractPresenter.
        searchContractBean.setSystemFlag("crm_e");
        String encryptRes = RsaUtils.encrypt(new Gson().toJson(searchContractBean),
                "30819F300D06092A864886F70D010101050003818D0030818902818100BDAF61DDAC07F5ACC6299B7FB6D993E1ED050862B793D36BDBA1E97D17A78D6B95B79A646883048CA895B0EAC31E0E2B5F75FF7F6F95E290E2C6BE7B0C1960191D590BCA41A9ED9A73884F41D256AD3815DAF66A87CF0C639408FF0EEC3F23C1649CC0B5388540643E13B8675F5032481647E6DE327461BEE81A2FF7BE3CD1C10203010001");
        activity.loadContract(encryptRes);
    }
}
