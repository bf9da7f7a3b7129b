/*
 * Shows a list of release reasons in a dialog and reports which reason the user picks, or that the
 * user cancelled. The constructor stores the listener and the list. onCreate inflates the layout,
 * binds the views and calls initViews, which gives the RecyclerView a ReleaseAdapter over that
 * same list and wires the cancel text. A row click sends the row's type id to the listener and
 * then dismisses the dialog.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;

import java.util.ArrayList;

public class OppReleaseDialog extends android.support.v7.app.AppCompatDialog {

    @BindView(R.id.rv_release)
    RecyclerView mRvRelease;
    @BindView(R.id.tv_opp_release)
    TextView mTvOppRelease;

    public interface OnReleaseListener {

        void onCancel();

        void onSelect(String releaseTypeId);
    }
    private ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes;
    private OnReleaseListener listener;

    /**
     * A null list (the server sent no release reasons) shows no reasons, only the cancel text.
     */
    public OppReleaseDialog(Context context, ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes, OnReleaseListener releaseListener) {
        super(context);
        this.listener = releaseListener;
        // Replacing null with an empty list lets the adapter's get and size calls run without null
        // checks.
        this.releaseTypes = releaseTypes != null ? releaseTypes : new ArrayList<OpportunityListBean.ReleaseTypesBean>();
    }

    /**
     * This must run only after ButterKnife.bind, since both views it uses are bound fields.
     */
    private void initViews() {
        mRvRelease.setLayoutManager(new LinearLayoutManager(getContext()));
        ReleaseAdapter adapter = new ReleaseAdapter(releaseTypes);
        mRvRelease.setAdapter(adapter);

        mTvOppRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_release);
        ButterKnife.bind(this);
        initViews();
    }


    /**
     * The class is non-static, so each holder belongs to a dialog instance, and the inner adapter
     * creates it with the dialog as the enclosing instance. Its constructor binds the row's fields
     * through the matching ViewBinding class.
     */
    class ReleaseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_release)
        TextView mTvRelease;
        @BindView(R.id.line_release)
        View mLineRelease;
        @BindView(R.id.fl_release)
        FrameLayout mFlRelease;

        public ReleaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public class ReleaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes;

        public ReleaseAdapter(ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes) {
            this.releaseTypes = releaseTypes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent without attaching gives the row the RecyclerView's layout
            // params and leaves the attaching to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_release, parent, false);
            return new OppReleaseDialog.ReleaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ReleaseViewHolder.
            ReleaseViewHolder viewHolder = (ReleaseViewHolder) holder;
            final OpportunityListBean.ReleaseTypesBean releaseType = releaseTypes.get(position);
            // Rows are recycled, so the selected state, text, divider and click listener are all
            // reset on every bind rather than carried over from a previous position.
            viewHolder.mTvRelease.setSelected(false);
            viewHolder.mTvRelease.setText(releaseType.getReleaseTypesName());
            // Hides the divider under the last row only: with three reasons, position 2 gets GONE
            // and positions 0 and 1 get VISIBLE.
            viewHolder.mLineRelease.setVisibility(position == releaseTypes.size() - 1 ? View.GONE : View.VISIBLE);

            // The listener captures the bean for this position, so a recycled row reports the id
            // of the reason it now shows.
            viewHolder.mFlRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(releaseType.getReleaseTypesid());
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return releaseTypes.size();
        }
    }
}
