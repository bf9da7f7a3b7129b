/*
 * Renders an important customer's detail as one header row followed by one row per user name. The
 * header shows the customer's company, contact and phone data and forwards taps on its add button
 * to the optional listener. Row types are decided by position alone, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree that only position 0 is the header.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppDetailBean;
import com.dortefen.wbmarketing.crm.view.viewHolder.OppDetailHeadHolder;

import java.util.List;

/**
 * 重要客户详情
 * @className com.dortefen.wbmarketing.crm.view.adapter.OppImportantDetailAdapter
 */
public class OppImportantDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; the header holder is created for HEAD_TYPE and every other type gets the
     * content holder.
     */
    private final int HEAD_TYPE = 0;
    private final int CONTENT_TYPE = 2;
    private ImportantOppDetailBean.DataBean detail;
    private List<String> userNames;
    private OnAddClickListener listener;

    public interface OnAddClickListener {
        void onAddClick();
    }


    /**
     * Only the data part of the bean is kept. Both bean and userNames must be non-null, because
     * getItemCount reads the list size.
     */
    public OppImportantDetailAdapter(ImportantOppDetailBean bean, List<String> userNames, OnAddClickListener listener) {
        this.detail = bean.getData();
        this.userNames = userNames;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: with two names there are three rows, the names at
        // positions 1 and 2.
        return userNames.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            final OppDetailHeadHolder holder = (OppDetailHeadHolder) viewHolder;
            holder.mTvOppDetail1Name.setText(detail.getCustName());//公司名
            holder.mTvOppDetail1Person.setText(detail.getContactFullName());//客户名
            holder.mTvOppDetail1Tel.setText(detail.getTelephone());//手机号码
            holder.mTvOppDetail1Landline.setText(detail.getTelephone());//手机号码
            holder.mIbOppDetailAdd.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAddClick();
                            }
                        }
                    }
            );
        } else {
            OppImportantDetailContentHolder holder = (OppImportantDetailContentHolder) viewHolder;
            // Names are read at position - 1 to skip the header, and only the text before the
            // first dash is shown, so "abc-12" displays "abc"; a name with no dash is shown whole.
            String userName = userNames.get(position - 1).split("-")[0];
            holder.mTvOppDetail1Username.setText(userName);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the position test in onBindViewHolder, which casts to the holder created for
        // this type.
        return position == 0 ? HEAD_TYPE : CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_detail_head, parent, false);
            holder = new OppDetailHeadHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_important, parent, false);
            holder = new OppImportantDetailContentHolder(view);
        }

        return holder;
    }

    /**
     * Content row holding the username TextView, which ButterKnife fills when the holder is built.
     */
    class OppImportantDetailContentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_opp_detail1_username)
        TextView mTvOppDetail1Username;

        public OppImportantDetailContentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
