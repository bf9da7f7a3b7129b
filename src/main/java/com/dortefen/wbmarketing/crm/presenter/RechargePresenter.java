/*
 * Fetches a payment URL for the logged-in user's city and hands it to RechargeActivity, which
 * loads it in a web view. openPayment sets up the title and the web view. requestPayUrlForCity
 * reads the login data and calls fetchPayUrl, whose success stores payUrl and bspData and then
 * calls loadRechargeUrl. Both getters return null until such a success.
 */
package com.dortefen.wbmarketing.crm.presenter;

import android.text.TextUtils;

import com.dortefen.wbmarketing.crm.model.bean.PayUrlBean;
import com.dortefen.wbmarketing.crm.view.activity.RechargeActivity;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.util.HashMap;
import java.util.Map;

public class RechargePresenter {

    private RechargeActivity activity;

    private String payUrl;

    private String bspData;

    public RechargePresenter(RechargeActivity view) {
        this.activity = view;
    }

    /**
     * A response without a non-empty payurl leaves the stored values untouched and shows a "no
     * more data" toast. An error prints the exception and shows a busy toast.
     */
    private void fetchPayUrl(String cityName, String cityid, String bspId) {
        Map<String, String> param = new HashMap<>();
        param.put("cityname", cityName);
        param.put("bspCityId", cityid);
        param.put("bspId", bspId);
        ApiClient.getService(activity).getPayUrl(param).enqueue(new ApiCallback<PayUrlBean>(activity) {
            @Override
            public void onSuccess(PayUrlBean result) {
                if (result != null && !TextUtils.isEmpty(result.getPayurl())) {
                    payUrl = result.getPayurl();
                    bspData = result.getBspData();
                    // Both fields are assigned before this call, so anything loadRechargeUrl reads
                    // through the getters already sees the new values.
                    activity.loadRechargeUrl();
                } else {
                    activity.showToast("没有更多数据了");
                }
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                activity.showToast("网络忙，请稍后再试!");
            }

        });
    }

    public void openPayment(){
        activity.setTitleBar("收款");
        activity.setupWebView();
    }

    //根据当前城市信息, 请求充值URL:
    public void requestPayUrlForCity(){
        LoginDbHelper.init(activity);
        LoginDataBean loginData = LoginDbHelper.getLoginData();
        // Converts the city id to text by string concatenation and sends the user id as bspId.
        fetchPayUrl(loginData.getOwnCityName(), loginData.getOwnCityId() + "", loginData.getUserId());
    }

    public String getBspData(){
        return bspData;
    }

    public String getPayUrl(){
        return payUrl;
    }


}
