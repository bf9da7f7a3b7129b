/*
 * Drives OpportunityDetailActivity's main detail page for the four opportunity page types. It
 * loads either the regular or the VIP detail, runs the footer actions (transfer, bind, release),
 * adds or binds users, and returns per-type tag strings. Results go to the OpportunityDetailView
 * held in view, while network calls use the activity passed to each method as context and read
 * that activity's intent extras. loadDetail must run before transfer, bind or release, because
 * only its non-VIP branch sets opportunityId. detachView nulls view and loginData, and every
 * callback that reports through view checks it for null first, so those responses are dropped
 * after detach.
 */
package com.dortefen.wbmarketing.crm.presenter;

import android.content.Intent;

import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppDetailBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetai1Bean;
import com.dortefen.wbmarketing.crm.presenter.contract.OpportunityDetailPresenter;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;
import com.dortefen.wbmarketing.crm.view.activity.contract.OpportunityDetailView;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityDetailPresenterImpl implements OpportunityDetailPresenter {

    private OpportunityDetailView view;

    /**
     * Supplies the ownerId, crmId and ownerBspId values sent by requests. It is null after
     * detachView.
     */
    private LoginDataBean loginData;

    /**
     * Fixed at construction. It is used by loadDetail, bindOpportunity and every get*Tag method
     * except getPageTag, which takes its own argument.
     */
    private final int pageType;

    /**
     * Set only by the non-VIP branch of loadDetail. transferOpportunity, bindOpportunity and
     * releaseOpportunity send whatever value it holds.
     */
    private String opportunityId;

    public OpportunityDetailPresenterImpl( OpportunityDetailView view, LoginDataBean loginData, int pageType) {
        this.view = view;
        this.loginData = loginData;
        this.pageType = pageType;
    }

    /**
     * Builds the request only from the activity's intent extras (user id and vip_id), so the
     * opportunityId passed to loadDetail plays no part on VIP pages. Success goes to
     * showImportantDetail, and an error shows the exception message on the activity.
     */
    private void loadVipDetail(final OpportunityDetailActivity activity) {
        Map<String, String> param = new HashMap<String, String>();
        Intent intent = activity.getIntent();
        param.put("userId", intent.getStringExtra(EventKeys.USER_ID_KEY));
        param.put("vipId", intent.getStringExtra("vip_id"));
        ApiClient.getService(activity).getVipOpportunityDetail(param).enqueue(new ApiCallback<ImportantOppDetailBean>(activity) {

            @Override
            public void onSuccess(ImportantOppDetailBean data) {
                if (view != null) {
                    view.showImportantDetail(data);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (activity != null)
                    activity.showMessage(e.getMessage());
            }
        });
    }


    /**
     * Acts only while a view is attached, so a second call finds view null and changes nothing.
     */
    @Override
    public void detachView() {
        if (view != null) {
            loginData = null;
            view = null;
        }
    }

    /**
     * This branches on the argument, not on the field pageType. STATE_FIVE only shows the double
     * footer. The other types show the single footer first and then pass its action text to the
     * view.
     */
    @Override
    public void setupFoot(int pageType) {
        if (pageType == EventKeys.STATE_FIVE) {
            view.showDoubleFoot();
        } else {
            view.showSingleFoot();
            if (pageType == EventKeys.STATE_FOUR) {
                view.setFootText("释放");
            } else if (pageType == EventKeys.STATE_SIX) {
                view.setFootText("绑定");
            } else if (pageType == EventKeys.STATE_SEVEN) {
                view.setFootText("绑定");
            }
        }
    }

    /**
     * Sends a transfer request for the stored opportunityId. loadDetail must have run first for
     * that id to be set.
     */
    @Override
    public void transferOpportunity(final OpportunityDetailActivity activity) {
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", opportunityId);
        param.put("ownerId", loginData.getUserCrmId() + "");
        // Success shows the server's result string through the view, while an error goes straight
        // to the activity.
        ApiClient.getService(activity).transferOpportunity(param).enqueue(new ApiCallback<String>(activity) {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showMessage(result);
                }
            }

            @Override
            public void onError(ApiException e) {
                activity.showMessage(e.getMessage());
            }
        });
    }

    /**
     * STATE_SIX binds by opportunity and owner and then closes the page. STATE_SEVEN binds by the
     * intent's vipId and userId plus the CRM id and then finishes. Other types send nothing.
     * libraryType is passed through to the service unchanged.
     */
    @Override
    public void bindOpportunity(final OpportunityDetailActivity activity, int libraryType) {
        // The raw Map accepts the values of either branch, and only the branch matching pageType
        // fills it.
        Map param = new HashMap<>();
        if (pageType == EventKeys.STATE_SIX) {
            param.put("opportunityId", opportunityId);
            param.put("ownerId", loginData.getUserCrmId() + "");
            ApiClient.getService(activity).bindPublicOpportunity(libraryType, param).enqueue(new ApiCallback<String>(activity) {
                @Override
                public void onSuccess(String result) {
                    activity.showMessage(result);
                    activity.closePage();
                }

                @Override
                public void onError(ApiException e) {
                    activity.showMessage(e.getMessage());
                }
            });
        } else if (pageType == EventKeys.STATE_SEVEN) {
            Intent intent = activity.getIntent();
            param.put("vipId", intent.getStringExtra("vip_id"));
            param.put("userId", intent.getStringExtra(EventKeys.USER_ID_KEY));
            param.put("crmId", loginData.getUserCrmId());
            ApiClient.getService(activity).bindVipOpportunity(libraryType, param).enqueue(new ApiCallback<String>(activity) {
                @Override
                public void onSuccess(String result) {
                    if (activity != null) {
                        activity.showMessage(result);
                        activity.finish();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    activity.showMessage(e.getMessage());
                }

            });
        }
    }

    @Override
    public void releaseOpportunity(final OpportunityDetailActivity activity, String reasonNo) {
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", opportunityId);
        param.put("ownerId", loginData.getUserCrmId() + "");
        param.put("reasonNo", reasonNo);
        ApiClient.getService(activity).releaseOpportunity(param).enqueue(new ApiCallback<String>(activity) {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String result) {
                activity.finish();
            }
        });
    }

    @Override
    public void bindVipUser(final OpportunityDetailActivity activity, String userType, String userName) {
        Map<String, String> param = new HashMap<>();
        Intent intent = activity.getIntent();
        param.put("userId", intent.getStringExtra(EventKeys.USER_ID_KEY));
        param.put("vipId", intent.getStringExtra("vip_id"));
        param.put("bindUserType", userType);
        param.put("bindUserName", userName);
        ApiClient.getService(activity).bindVipUser(param).enqueue(new ApiCallback<String>(activity) {

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showMessage(result);
                    view.dismissAddUserDialog();
                    // Reloads through loadDetail, which reloads VIP detail for STATE_SEVEN and otherwise
                    // re-fetches the stored opportunityId.
                    loadDetail(activity, opportunityId);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (view != null) {
                    view.showMessage(e.getMessage());
                    view.dismissAddUserDialog();
                }
            }
        });
    }

    @Override
    public void addUser(final OpportunityDetailActivity activity, String userType, String userName, String basicLeadId) {
        Map<String, String> param = new HashMap<>();
        param.put("userName", userName);
        param.put("basicLeadId", basicLeadId);
        param.put("ownerBspId", loginData.getUserId());
        param.put("userType", userType);
        param.put("productlineName", "黄页");
        ApiClient.getService(activity).addUser(param).enqueue(new ApiCallback<String>(activity, false) {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.getInt("ret");
                    if (ret == 0) {
                        if (view != null) {
                            view.dismissAddUserDialog();
                            view.reloadLater();
                        }
                    } else {//失败
                        if (view != null) {
                            view.showMessage(json.getString("msg"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public String getAddUserTag() {
        String title = "";
        if (pageType == EventKeys.STATE_FOUR) {
            title = "btn_click_private_addUser";
        } else if (pageType == EventKeys.STATE_SIX) {
            title = "btn_click_public_addUser";
        } else if (pageType == EventKeys.STATE_FIVE) {
            title = "btn_click_temp_addUser";
        } else if (pageType == EventKeys.STATE_SEVEN) {
            title = "btn_click_vipbusiness_addUser";
        }
        return title;
    }

    @Override
    public String getPageTag(int pageType) {
        String pageTag = "";
        if (pageType == EventKeys.STATE_FOUR) {
            pageTag = "page_view_privatePods_detail";
        } else if (pageType == EventKeys.STATE_SIX) {
            pageTag = "page_view_publicPods_detail";
        } else if (pageType == EventKeys.STATE_FIVE) {
            pageTag = "page_view_tempPods_detail";
        } else if (pageType == EventKeys.STATE_SEVEN) {
            pageTag = "page_view_vipCustomer_detail";
        }
        return pageTag;
    }

    @Override
    public void loadDetail(final OpportunityDetailActivity activity, String opportunityId) {
        if (pageType == EventKeys.STATE_SEVEN) {
            loadVipDetail(activity);
        } else {
            this.opportunityId = opportunityId;
            Map<String, String> param = new HashMap<>();
            param.put("opportunityId", opportunityId);
            param.put("ownerId", loginData.getUserCrmId() + "");
            ApiClient.getService(activity).getOpportunityDetail(param).enqueue(new ApiCallback<OpportunityDetai1Bean>(activity) {
                @Override
                public void onSuccess(OpportunityDetai1Bean bean) {
                    if (view != null) {
                        view.showOpportunityDetail(bean);
                    }
                }

                @Override
                public void onError(ApiException e) {
                }
            });
        }

    }

    @Override
    public String getDetailMoreTag() {
        String pageTag = "";
        if (pageType == EventKeys.STATE_FOUR) {
            pageTag = "btn_click_private_detailMore";
        } else if (pageType == EventKeys.STATE_SIX) {
            pageTag = "btn_click_public_detailMore";
        } else if (pageType == EventKeys.STATE_FIVE) {
            pageTag = "btn_click_temp_detailMore";
        } else if (pageType == EventKeys.STATE_SEVEN) {
            pageTag = "btn_click_vipbusiness_detailMore";
        }
        return pageTag;
    }

    @Override
    public String getMakeContractTag() {
        String pageTag = "";
        if (pageType == EventKeys.STATE_FOUR) {
            pageTag = "btn_click_private_makeContract";
        } else if (pageType == EventKeys.STATE_SIX) {
            pageTag = "btn_click_public_makeContract";
        } else if (pageType == EventKeys.STATE_FIVE) {
            pageTag = "btn_click_temp_makeContract";
        } else if (pageType == EventKeys.STATE_SEVEN) {
            pageTag = "btn_click_vipbusiness_makeContract";
        }
        return pageTag;
    }
}
