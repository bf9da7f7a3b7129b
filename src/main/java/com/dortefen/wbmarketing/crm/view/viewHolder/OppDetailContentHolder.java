/*
 * Holds the four TextViews of a content row in the opportunity detail list. They are bound once in
 * the constructor from the row's item view, so an adapter can fill them directly through the
 * public fields.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;

/**
 * Crm商机详情页viewHolder
 */

public class OppDetailContentHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_opp_detail1_username)
    public TextView mTvOppDetail1Username;
    @BindView(R.id.tv_opp_detail1_58balance)
    public TextView mTvOppDetail158balance;
    @BindView(R.id.tv_opp_detail1_extend)
    public TextView mTvOppDetail1Extend;
    @BindView(R.id.tv_opp_detail1_contract)
    public TextView mTvOppDetail1Contract;

    public OppDetailContentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
