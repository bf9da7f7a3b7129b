/*
 * Renders an opportunity's detail as a header, one row per associated user and a footer, in a
 * RecyclerView. The mode value chosen by the caller decides whether the header's add button and
 * each user's contract button are shown; in mode STATE_SIX both are hidden. Clicks are reported
 * through the optional OpportunityDetailListener, and the contract button also opens the
 * add-contract screen for that user. Positions map to row types the same way in getItemViewType
 * and onBindViewHolder, and the holder casts there depend on that.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetai1Bean;
import com.dortefen.wbmarketing.crm.view.activity.AddContractActivity;
import com.dortefen.wbmarketing.crm.view.viewHolder.OppDetailContentHolder;
import com.dortefen.wbmarketing.crm.view.viewHolder.OppDetailFootHolder;
import com.dortefen.wbmarketing.crm.view.viewHolder.OppDetailHeadHolder;

import java.util.List;

/**
 * 商机详情页adapter
 * @className com.dortefen.wbmarketing.crm.view.adapter.OpportunityDetailAdapter
 */
public class OpportunityDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to choose the
     * row layout.
     */
    private final int HEAD_TYPE = 0;
    private final int FOOT_TYPE = 1;
    private final int CONTENT_TYPE = 2;
    /**
     * Users shown between header and footer; the list object is kept as given, so its size fixes
     * the footer's position.
     */
    private List<OpportunityDetai1Bean.DetailBean.UserlistBean> userList;
    private OpportunityDetai1Bean.DetailBean detail;
    private final int mode;
    private OpportunityDetailListener listener;

    public interface OpportunityDetailListener {
        void onBasicLeadClick(String basicLeadId);
        void onContractClick();
        void onFooterClick();
    }

    /**
     * The user list must be non-null because it sizes the adapter.
     */
    public OpportunityDetailAdapter(OpportunityDetai1Bean.DetailBean detail, List<OpportunityDetai1Bean.DetailBean.UserlistBean> userList, int mode, OpportunityDetailListener listener) {
        this.detail = detail;
        this.userList = userList;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Header and footer add two rows: with three users there are five rows, users at positions
        // 1 to 3 and the footer at 4; an empty list gives just the header and footer.
        return userList.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            final OppDetailHeadHolder holder = (OppDetailHeadHolder) viewHolder;
            holder.mTvOppDetail1Name.setText(detail.getCustomerName());//公司名
            holder.mTvOppDetail1Person.setText(detail.getContactName());//客户名
            holder.mTvOppDetail1Tel.setText(detail.getMobilePhone());//手机号码
            holder.mTvOppDetail1Landline.setText(detail.getMobilePhone());//手机号码
            // Visibility is set in both branches because a recycled header holder may still carry
            // the state from an earlier bind.
            if (mode == EventKeys.STATE_SIX) {//无添加按钮
                holder.mIbOppDetailAdd.setVisibility(View.GONE);
            } else {//有添加按钮
                holder.mIbOppDetailAdd.setVisibility(View.VISIBLE);
                holder.mIbOppDetailAdd.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listener!=null){
                                    // The header passes the lead id so the listener can act on it;
                                    // the adapter itself starts nothing for this button.
                                    listener.onBasicLeadClick(detail.getBasicLeadId());
                                }
                            }
                        }
                );
            }
        } else if (position == userList.size() + 1) {
            OppDetailFootHolder holder = (OppDetailFootHolder) viewHolder;
            holder.mRlOppDetailFoot.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onFooterClick();
                            }
                        }
                    }
            );
        } else {
            OppDetailContentHolder holder = (OppDetailContentHolder) viewHolder;
            // Users are read at position - 1 to skip the header row.
            final OpportunityDetai1Bean.DetailBean.UserlistBean user = userList.get(position - 1);
            holder.mTvOppDetail1Username.setText(user.getName());
            // The balance values are turned into text by concatenation before being set on the
            // TextViews.
            holder.mTvOppDetail158balance.setText(user.getUser58ye() + "");
            holder.mTvOppDetail1Extend.setText(user.getUser58tgye() + "");

            // Both branches set visibility so the button's state comes from the mode, not from
            // whatever the layout or an earlier bind left.
            if (mode == EventKeys.STATE_SIX) {//无添加合同按钮
                holder.mTvOppDetail1Contract.setVisibility(View.GONE);
            } else {//有合同按钮 跳转到合同页
                holder.mTvOppDetail1Contract.setVisibility(View.VISIBLE);
                holder.mTvOppDetail1Contract.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listener!=null){
                                    listener.onContractClick();
                                }
                                // The listener is told first, then the add-contract screen opens
                                // with this user's name and id and the customer's company name.
                                Intent intent = new Intent(view.getContext(), AddContractActivity.class);
                                intent.putExtra(EventKeys.USER_NAME_KEY, user.getName());
                                intent.putExtra(EventKeys.USER_ID_KEY, user.getId());
                                intent.putExtra(EventKeys.COMPANY_NAME_KEY, detail.getCustomerName());
                                view.getContext().startActivity(intent);
                            }
                        }
                );
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, position size + 1 the footer, and all positions between are
        // user rows.
        return position == 0 ? HEAD_TYPE : position == userList.size() + 1 ? FOOT_TYPE : CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_detail_head, parent, false);
            holder = new OppDetailHeadHolder(view);
        } else if (viewType == FOOT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_detail_foot, parent, false);
            holder = new OppDetailFootHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_detail, parent, false);
            holder = new OppDetailContentHolder(view);
        }

        return holder;
    }
}
