package com.dortefen.wbmarketing.crm.callback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wbmarketing.crm.view.activity.CrmPrivateListActivity;

/**
 * getSortTabTag and loadOpportunities take the same sort tab index. deleteItem takes userId as
 * text but vipId as a long.
 */
public interface CrmPrivateListCallback {
    /**
     * 获取列表item点击的统计标签
     */
    String getItemClickTag();

    /**
     * 获取列表页面的统计标签
     */
    String getPageTag(int listType);

    /**
     * 获取排序选项卡点击的统计标签
     */
    String getSortTabTag(int sortTab);

    /**
     * 删除列表中的重点客户
     */
    void deleteItem(CrmPrivateListActivity activity, RecyclerView.ViewHolder viewHolder, String userId, long vipId);

    /**
     * 按排序选项卡加载一页列表数据
     */
    void loadOpportunities(Context context, int sortTab, int pageSize, int pageIndex);

}
