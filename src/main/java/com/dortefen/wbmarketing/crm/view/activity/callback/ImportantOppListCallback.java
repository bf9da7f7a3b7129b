package com.dortefen.wbmarketing.crm.view.activity.callback;

import android.support.v7.widget.RecyclerView;

import com.dortefen.wbmarketing.crm.model.bean.ImportantOppListBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;

import java.util.List;

/**
 * 重要客户数据交互回调
 * @className com.dortefen.wbmarketing.crm.view.activity.callback.ImportantOppListCallback
 */
public interface ImportantOppListCallback {
    /**
     * 展示全部商机数据
     * @param listBeans
     * @param sortTab
     * @param releaseTypesBeans
     */
    void showOpportunities(List<OpportunityListBean.ListBean> listBeans, int sortTab, List<OpportunityListBean.ReleaseTypesBean> releaseTypesBeans);

    /**
     * 展示重要客户数据
     * @param listBeans
     */
    void showImportantOpps(List<ImportantOppListBean.DataBean> listBeans);

    /**
     * 显示错误提示框
     * @param message
     */
    void showError(String message);

    /**
     * 追加商机列表
     * @param listBeans
     */
    void appendOpportunities(List<OpportunityListBean.ListBean> listBeans);

    /**
     * 追加重要客户数据
     * @param listBeans
     */
    void appendImportantOpps(List<ImportantOppListBean.DataBean> listBeans);


    /**
     * 删除失败, 恢复列表
     */
    void restoreItems();

    /**
     * 数据已删除
     * @param holder
     */
    void onItemDeleted(RecyclerView.ViewHolder holder);
}
