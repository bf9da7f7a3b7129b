package com.dortefen.wbmarketing.crm.callback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wbmarketing.crm.view.activity.CrmPrivateListActivity;

/**
 * pos in getItemLabel, getItemSubtitle and showMenu indexes the same list. bindItem takes
 * customerId as text but opportunityId as a long.
 */
public interface CrmPrivateListCallback {
    /**
     * 获取列表的Title名
     */
    String getTitle();

    /**
     * 获取列表的对应的详情Label Value
     */
    String getItemLabel(int pos);

    /**
     * 获取列表的Value内容
     */
    String getItemSubtitle(int pos);

    /**
     * 绑定列表item点击事件
     */
    void bindItem(CrmPrivateListActivity activity, RecyclerView.ViewHolder viewHolder, String customerId, long opportunityId);

    /**
     * 列表长按弹出popupMenu菜单栏
     */
    void showMenu(Context context, int pos, int x, int y);

}
