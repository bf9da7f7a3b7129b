/*
 * Presenter for entering a customer. attach supplies the activity and the logged-in user.
 * submitNewCustomer or submitLibCustomer then builds a parameter map from the form values and the
 * user's city, product line and IDs, posts it, and reports the result through activity toasts,
 * calling onSubmitted on success. Both submit methods read loginUser and pass activity to the
 * client, so attach must have been called first.
 */
package com.dortefen.wbmarketing.crm.presenter;

import com.dortefen.wbmarketing.crm.view.activity.EntryOpportunityActivity;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import java.util.HashMap;
import java.util.Map;

public class EntryOpportunityPresenter {

    private EntryOpportunityActivity activity;
    private LoginDataBean loginUser;

    /**
     * Clears only the activity; loginUser stays until the next attach replaces both.
     */
    public void detach() {
        if (activity != null) {
            activity = null;
        }
    }

    public void attach(EntryOpportunityActivity entryOpportunityActivity, LoginDataBean loginData) {
        activity = entryOpportunityActivity;
        loginUser = loginData;
    }

    public void submitNewCustomer(String custName, String custType, String contactName, String contactPhone, String address) {
        Map<String, String> params = new HashMap<>();
        // The current time in milliseconds is sent as vipId, so each submission carries a new
        // value.
        params.put("vipId", System.currentTimeMillis() + "");
        params.put("cityId", loginUser.getOwnCityId() + "");
        params.put("userId", loginUser.getUserId());
        params.put("cityName", loginUser.getOwnCityName());

        String productName = "";
        int productLine = loginUser.getProductLine();
        params.put("productLineId", productLine + "");
        // 100001 and 100002 each map to a fixed name; any other product line sends an empty
        // productLineName, while productLineId still carries the number.
        if (productLine == 100001) {
            productName = "黄页";
        } else if (productLine == 100002) {
            productName = "招聘";
        }
        params.put("productLineName", productName);
        params.put("custName", custName);
        params.put("custTypeId", custType);
        params.put("contactFullName", contactName);
        params.put("telephone", contactPhone);
        params.put("custAddress", address);

        // Every failure shows the same generic network toast; the ApiException detail is not
        // shown.
        ApiCallback<String> apiCallback = new ApiCallback<String>(activity) {
            @Override
            public void onFailure(ApiException e) {
                activity.showToast("请求网络失败");
            }

            @Override
            public void onSuccess(String s) {
                activity.showToast("提交成功");
                // On success the activity's onSubmitted is called after the toast.
                activity.onSubmitted();
            }
        };
        ApiClient.getInstance(activity).addNewCustomer(params)
                .enqueue(apiCallback);
    }

    /**
     * Compared with submitNewCustomer, this sends the CRM user ID as ownerId instead of userId and
     * vipId, and adds businessType as libTypeValue; the other fields are the same.
     */
    public void submitLibCustomer(String custName, String custType, String contactName, String contactPhone, String address, int businessType) {
        Map<String, String> params = new HashMap<>();
        params.put("ownerId", loginUser.getUserCrmId() + "");
        params.put("cityId", loginUser.getOwnCityId() + "");
        params.put("cityName", loginUser.getOwnCityName());

        String productName = "";
        int productLine = loginUser.getProductLine();
        params.put("productLineId", productLine + "");
        // Same mapping as in submitNewCustomer; both copies must change together for the two
        // requests to name the product line alike.
        if (productLine == 100001) {
            productName = "黄页";
        } else if (productLine == 100002) {
            productName = "招聘";
        }
        params.put("productLineName", productName);
        params.put("custName", custName);
        params.put("contactFullName", contactName);
        params.put("telephone", contactPhone);
        params.put("custTypeId", custType);
        params.put("custAddress", address);
        params.put("libTypeValue", businessType + "");

        ApiCallback<String> apiCallback = new ApiCallback<String>(activity) {
            @Override
            public void onFailure(ApiException e) {
                activity.showToast("请求网络失败");
            }

            @Override
            public void onSuccess(String s) {
                activity.showToast("提交成功");
                // As in submitNewCustomer, onSubmitted runs only after a successful response.
                activity.onSubmitted();
            }
        };
        ApiClient.getInstance(activity).addLibCustomer(params)
                .enqueue(apiCallback);
    }
}
