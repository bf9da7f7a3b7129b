/*
 * Holds the footer row of the opportunity detail list and exposes its RelativeLayout through a
 * public field that ButterKnife binds from the item view when the holder is constructed.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;

/**
 * Crm 商机详情页viewHolder
 */

public class OppDetailFootHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_opp_detail_foot)
    public RelativeLayout mRlOppDetailFoot;

    public OppDetailFootHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
