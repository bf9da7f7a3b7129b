/*
 * Presenter for the CRM list tabs. The tab type given to the constructor picks the business type
 * for the opportunities request and the analytics tags. loadOpportunities sends the VIP tab to
 * loadPage; the other tabs fetch opportunities with a sort value derived from the sort tab index.
 * In both paths page 1 replaces the view's list, later pages append, and a null list shows an
 * error. deleteItem asks the server to delete an entry, and the view then removes the row or
 * restores its items.
 */
package com.dortefen.wbmarketing.crm.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.callback.CrmPrivateListCallback;
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppListBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;
import com.dortefen.wbmarketing.crm.view.activity.CrmPrivateListActivity;
import com.dortefen.wbmarketing.crm.view.activity.callback.ImportantOppListCallback;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmListPresenter implements CrmPrivateListCallback {

    /**
     * Stays -1 for any tab other than private, temp or public; the VIP tab never reads it because
     * it loads through loadPage.
     */
    private int businessType = -1;
    private ImportantOppListCallback customerView;

    private LoginDataBean loginData;

    private int tabType;

    public CrmListPresenter(ImportantOppListCallback importantOppListCallback, LoginDataBean loginData, int tabType) {
        this.customerView = importantOppListCallback;
        this.tabType = tabType;
        this.loginData = loginData;
        // Private maps to 6, temp to 5 and public to 2.
        if (tabType == EventKeys.LIST_TYPE_PRIVATE) {
            businessType = 6;
        } else if (tabType == EventKeys.LIST_TYPE_TEMP) {
            businessType = 5;
        } else if (tabType == EventKeys.LIST_TYPE_PUBLIC) {
            businessType = 2;
        }
    }

    @Override
    public String getItemClickTag() {
        // Empty for the VIP tab or any other tab type.
        String title = "";
        if (tabType == EventKeys.LIST_TYPE_PRIVATE) {
            title = "btn_click_private_businessItem";
        } else if (tabType == EventKeys.LIST_TYPE_PUBLIC) {
            title = "btn_click_public_businessItem";
        } else if (tabType == EventKeys.LIST_TYPE_TEMP) {
            title = "btn_click_temp_businessItem";
        }
        return title;
    }

    @Override
    public String getPageTag(int listType) {
        String label = "";
        // The given list type is matched against the list type constants. Any other value yields an
        // empty label.
        if (listType == EventKeys.LIST_TYPE_PRIVATE) {
            label = "page_view_privatePods";
        } else if (listType == EventKeys.LIST_TYPE_PUBLIC) {
            label = "page_view_publicPods";
        } else if (listType == EventKeys.LIST_TYPE_TEMP) {
            label = "page_view_tempPods";
        } else if (listType == EventKeys.LIST_TYPE_VIP) {
            label = "page_view_vipCustomer";
        }
        return label;
    }

    @Override
    public void loadOpportunities(Context context, final int type, int pageSize, final int pageIndex) {
        if (tabType == EventKeys.LIST_TYPE_VIP) {
            loadPage(context, pageSize, pageIndex);
        } else {
            // Worked values: sort tab 0 sends 5 (2 on the public tab), tab 1 sends 3 on every tab,
            // and any other index sends 2 (1 on the public tab).
            int businessTime = -1;
            // the sort type sent to the server depends on the selected sort tab and the list type
            if (type == 0) {
                businessTime = 5;
                if (tabType == EventKeys.LIST_TYPE_PUBLIC) {
                    businessTime = 2;
                }
            } else if (type == 1) {
                businessTime = 3;
            } else {
                businessTime = 2;
                if (tabType == EventKeys.LIST_TYPE_PUBLIC) {
                    businessTime = 1;
                }
            }
            Map<String, String> params = new HashMap<>();
            // Sends the CRM user ID as owner, whereas loadPage and deleteItem send the plain user
            // ID.
            params.put("ownerId", loginData.getUserCrmId() + "");
            params.put("businessTimeType", businessTime + "");
            params.put("pageSize", pageSize + "");
            // Page indexes start at 1; only pageIndex 1 replaces the list in the callback.
            params.put("pageIndex", pageIndex + "");

            ApiCallback<OpportunityListBean> apiCallback = new ApiCallback<OpportunityListBean>(context) {
                @Override
                public void onSuccess(OpportunityListBean responseData) {
                    List<OpportunityListBean.ListBean> list = responseData.getList();
                    // An empty but non-null list still counts as data and is shown or appended;
                    // only a null list gives the no-more-data message.
                    if (list != null) {
                        if (pageIndex == 1) {
                            // The sort tab index and the release types from the response are
                            // passed along with the first page.
                            customerView.showOpportunities(list, type, responseData.getReleaseTypes());
                        } else {
                            customerView.appendOpportunities(list);
                        }
                    } else {
                        customerView.showError("没有更多数据了");
                        return;
                    }
                }

                @Override
                public void onFailure(ApiException error) {
                    error.printStackTrace();
                    if (customerView != null) {
                        customerView.showError(error.getMessage());
                    }
                }
            };
            // businessType from the constructor goes with the params, so each tab queries its own
            // category.
            ApiClient.getInstance(context).getOpportunities(businessType, params)
                    .enqueue(apiCallback);
        }
    }

    @Override
    public void deleteItem(CrmPrivateListActivity activity, final RecyclerView.ViewHolder holder, String userId, long vipId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginData.getUserId());
        params.put("vipId", vipId + "");

        ApiCallback<String> apiCallback = new ApiCallback<String>(activity, false) {
            @Override
            public void onFailure(ApiException error) {
                if (customerView != null) {
                    customerView.showError(error.getMessage());
                    customerView.restoreItems();
                }
            }

            @Override
            public void onSuccess(String responseData) {
                if (customerView != null) {
                    customerView.onItemDeleted(holder);
                }
            }
        };
        ApiClient.getInstance(activity).deleteOpportunity(params)
                .enqueue(apiCallback);
    }

    @Override
    public String getSortTabTag(int position) {
        String itemSubtitle = "";
        if (tabType == EventKeys.LIST_TYPE_PRIVATE) {
            // Positions 0, 1 and anything else match the sort tab indexes used in
            // loadOpportunities, in the same order.
            itemSubtitle = position == 0 ? "btn_click_private_orderByFollow" : position == 1 ? "btn_click_private_orderByRelease" : "btn_click_private_orderByUpdate";
        } else if (tabType == EventKeys.LIST_TYPE_PUBLIC) {
            itemSubtitle = position == 0 ? "btn_click_public_orderByUpdate" : position == 1 ? "btn_click_public_orderByRelease" : "btn_click_public_orderByCreate";
        } else if (tabType == EventKeys.LIST_TYPE_TEMP) {
            itemSubtitle = position == 0 ? "btn_click_temp_orderByFollow" : position == 1 ? "btn_click_temp_orderByRelease" : "btn_click_temp_orderByUpdate";
        }
        return itemSubtitle;
    }

    /**
     * Used for the VIP tab. It sends the user ID and paging only, with no sort value, and reads
     * the list from getData.
     */
    private void loadPage(final Context context, int pageSize, final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginData.getUserId());
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        ApiCallback<ImportantOppListBean> callback = new ApiCallback<ImportantOppListBean>(context) {
            @Override
            public void onSuccess(ImportantOppListBean responseData) {
                List<ImportantOppListBean.DataBean> list = responseData.getData();
                if (list != null) {
                    // Uses the same rule as loadOpportunities: page 1 replaces the list, and later
                    // pages append.
                    if (pageIndex == 1) {
                        customerView.showImportantOpps(list);
                    } else {
                        customerView.appendImportantOpps(list);
                    }
                } else {
                    // A null data list shows the same no-more-data message as loadOpportunities.
                    customerView.showError("没有更多数据了");
                }
            }

            @Override
            public void onFailure(ApiException error) {
                if (customerView != null) {
                    customerView.showError(error.getMessage());
                }
            }
        };

        ApiClient.getInstance(context).getImportantOpps(params).enqueue(callback);

    }
}
