/*
 * Shows opportunity list entries in a RecyclerView, each row giving customer name, opportunity
 * name, stage name in parentheses and business time. Tapping a row notifies the optional listener
 * and then opens the detail screen with the adapter's mode and the entry's id. The release type
 * list travels with that intent only in the two modes that use it.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;
import com.dortefen.wbmarketing.crm.view.viewHolder.OpportunityListViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 商机列表页adapter
 * @className com.dortefen.wbmarketing.crm.view.adapter.OpportunityListAdapter
 */
public class OpportunityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OpportunityListBean.ListBean> list;
    /**
     * Passed unchanged to the detail screen as its activity flag; STATE_FOUR and STATE_FIVE also
     * send the release types.
     */
    private int mode;
    private Context context;
    private List<OpportunityListBean.ReleaseTypesBean> releaseTypes;
    private OpportunityItemClickListener listener;


    public interface OpportunityItemClickListener{
        void onItemClick();
    }


    /**
     * The entry list must be non-null since getItemCount reads its size; releaseTypes may be null
     * and is then not sent.
     */
    public OpportunityListAdapter(Context context, List<OpportunityListBean.ListBean> list, List<OpportunityListBean.ReleaseTypesBean> releaseTypes, int mode, OpportunityItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.mode = mode;
        this.releaseTypes = releaseTypes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OpportunityListViewHolder holder = (OpportunityListViewHolder) viewHolder;
        final OpportunityListBean.ListBean item = list.get(position);
        holder.mTvOpportunityUpName.setText(item.getCustomerName());
        holder.mTvOpportunityDownName.setText(item.getName());
        // The stage name fills the slot the important-customer list fills with a fixed "(0%)", so
        // a stage named "won" shows as "(won)".
        holder.mTvOpportunityPercent.setText("(" + item.getStageName() + ")");
        holder.mTvOpportunityDate.setText(item.getBusinessTime());
        holder.mLlParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onItemClick();
                        }
                        // The intent is built from the adapter's stored context rather than the
                        // clicked view's context.
                        Intent intent = new Intent(context, OpportunityDetailActivity.class);
                        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, mode);
                        intent.putExtra(EventKeys.OPPORTUNITY_ID_KEY, item.getId());
                        if (mode == EventKeys.STATE_FOUR || mode == EventKeys.STATE_FIVE) {
                            if (releaseTypes != null) {
                                // The list goes as a Serializable extra, so the detail screen
                                // receives it through the intent rather than as a shared object.
                                intent.putExtra(EventKeys.RELEASE_LIST_KEY, (Serializable) releaseTypes);
                            }
                        }
                        context.startActivity(intent);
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
