/*
 * Holds the header row of the opportunity detail list: four TextViews and an add ImageButton. All
 * five are bound from the item view in the constructor, so an adapter can set text and listeners
 * through the public fields.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;

/**
 * Crm商机详情页viewHolder
 */

public class OppDetailHeadHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_opp_detail1_name)
    public TextView mTvOppDetail1Name;
    @BindView(R.id.tv_opp_detail1_landline)
    public TextView mTvOppDetail1Landline;
    @BindView(R.id.tv_opp_detail1_person)
    public TextView mTvOppDetail1Person;
    @BindView(R.id.tv_opp_detail1_tel)
    public TextView mTvOppDetail1Tel;
    @BindView(R.id.ib_opp_detail_add)
    public ImageButton mIbOppDetailAdd;

    public OppDetailHeadHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
