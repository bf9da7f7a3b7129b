/*
 * Holds one row of the opportunity list: four TextViews plus the row's parent LinearLayout. All
 * are bound from the item view in the constructor, so an adapter can fill the texts and reach the
 * row container through public fields.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;

/**
 * Crm商机列表ViewHolder
 */

public class OpportunityListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_opportunity_up_name)
    public TextView mTvOpportunityUpName;
    @BindView(R.id.tv_opportunity_percent)
    public TextView mTvOpportunityPercent;
    @BindView(R.id.tv_opportunity_down_name)
    public TextView mTvOpportunityDownName;
    @BindView(R.id.tv_opportunity_date)
    public TextView mTvOpportunityDate;
    @BindView(R.id.ll_opportunity_parent)
    public LinearLayout mLlParent;

    public OpportunityListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
