/*
 * Shows a list of important-customer entries in a RecyclerView, one row per DataBean, reusing the
 * shared opportunity row layout and its view holder. The adapter keeps the list object it is
 * given, so its size and contents are read afresh on every count and bind. Tapping a row first
 * notifies the optional listener and then opens the opportunity detail screen for that entry.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppListBean;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;
import com.dortefen.wbmarketing.crm.view.viewHolder.OpportunityListViewHolder;

import java.util.List;

/**
 * 重要客户adapter
 * @className com.dortefen.wbmarketing.crm.view.adapter.ImportantOpportunityAdapter
 */
public class ImportantOpportunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lets the screen react to a row tap before the detail screen is launched; it receives no item
     * data.
     */
    public interface ImportantOppItemClickListener {
        void onItemClick();
    }

    private List<ImportantOppListBean.DataBean> dataList;
    private ImportantOppItemClickListener listener;

    public ImportantOpportunityAdapter(List<ImportantOppListBean.DataBean> datas, ImportantOppItemClickListener listener) {
        this.dataList = datas;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OpportunityListViewHolder holder = (OpportunityListViewHolder) viewHolder;
        final ImportantOppListBean.DataBean item = dataList.get(position);
        // Customer type 1 shows the company name on the top line; any other type shows the contact
        // name there, so both lines then read the same.
        holder.mTvOpportunityUpName.setText(item.getCustTypeId() == 1 ? item.getCustName() : item.getContactFullName());//客户类型为1时显示公司名
        holder.mTvOpportunityDownName.setText(item.getContactFullName());

        holder.mTvOpportunityPercent.setText("(0%)");//客户数据无百分比
        holder.mTvOpportunityDate.setText(item.getAddDate());
        holder.mLlParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onItemClick();
                        }
                        // The ids are sent as strings built by concatenation, so a user id of 42
                        // arrives as "42"; the STATE_SEVEN flag marks the detail screen as opened
                        // from this list.
                        Intent intent = new Intent(view.getContext(), OpportunityDetailActivity.class);
                        intent.putExtra(EventKeys.USER_ID_KEY, "" + item.getUserId());
                        intent.putExtra("vip_id", "" + item.getVipId());
                        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, EventKeys.STATE_SEVEN);
                        view.getContext().startActivity(intent);
                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opportunity, parent, false);
        return new OpportunityListViewHolder(view);
    }
}
