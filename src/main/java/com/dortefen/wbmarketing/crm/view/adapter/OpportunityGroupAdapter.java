/*
 * Displays a grouped list owned by a StickyGroupList: group header rows that can be expanded or
 * collapsed, and label/value rows for the entries. The adapter shares the source's items list and
 * context, asks the source which positions are headers, and reports each header tap back to the
 * source as a check change. View type values are layout resource ids, so onCreateViewHolder
 * inflates the type directly and the holder keeps it to pick which views to find and how to bind.
 * A header's arrow image encodes its state: the down arrow means expanded, the right arrow
 * collapsed.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.view.group.list.StickyGroupList;
import com.dortefen.wbmarketing.crm.view.group.listener.ItemCheckListener;
import com.dortefen.wbmarketing.crm.view.group.model.ContentItem;
import com.dortefen.wbmarketing.crm.view.group.model.ExpandableItem;
import com.dortefen.wbmarketing.crm.view.group.model.SectionGroup;

import java.util.ArrayList;

/**
 * 商机详情客户分组adapter
 * @className com.dortefen.wbmarketing.crm.view.adapter.OpportunityGroupAdapter
 */
public class OpportunityGroupAdapter extends RecyclerView.Adapter {

    /**
     * Both the data and the header test come from this source; it also serves as the
     * ItemCheckListener that receives expand and collapse changes.
     */
    private StickyGroupList source;
    private ArrayList<Object> items;
    private ItemCheckListener callback;
    private Context context;


    public OpportunityGroupAdapter(StickyGroupList source) {
        this.source = source;
        context = source.context;
        callback = source;

        // The source's list object itself is kept, so the row count and contents always reflect
        // that list.
        items = source.items;
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, 8 dp gives 8 * 2.0 + 0.5 = 16.5,
     * truncated to 16.
     */
    private int dpToPx(Context context, float size) {
        return (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Swaps the arrow by comparing the current background with the down arrow's drawable state;
     * the two arrows differ in shape, so width and height are reset too, 8x14 dp for right and
     * 15x8 dp for down.
     */
    private void toggleArrow(GroupViewHolder holder) {
        if (holder.groupIconView.getBackground().getConstantState()
                .equals(context.getResources().getDrawable(R.mipmap.arrow_down).getConstantState())) {
            holder.groupIconView.getLayoutParams().width = dpToPx(context, 8);
            holder.groupIconView.getLayoutParams().height = dpToPx(context, 14);
            holder.groupIconView.setBackgroundResource(R.mipmap.arrow_right);
        } else {
            holder.groupIconView.getLayoutParams().width = dpToPx(context, 15);
            holder.groupIconView.getLayoutParams().height = dpToPx(context, 8);
            holder.groupIconView.setBackgroundResource(R.mipmap.arrow_down);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new GroupViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((GroupViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final GroupViewHolder holder, int position) {
        switch (holder.layoutRes) {
            case R.layout.item_opportunity_detail_more:

                SectionGroup sectionGroup = (SectionGroup) items.get(position);
                holder.hintText.setText(sectionGroup.getLabel());
                holder.contentText.setText(sectionGroup.getValue());
                break;
            case R.layout.item_opportunity_group:
                final ExpandableItem expandableItem = (ExpandableItem) items.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           toggleArrow(holder);
                                                           // The arrow is switched before the flag is flipped,
                                                           // so both stay in step, and the source is then told
                                                           // the new state.
                                                           expandableItem.expanded = !expandableItem.expanded;
                                                           callback.onCheckChanged(expandableItem, expandableItem.expanded);
                                                       }

                                                   }
                );

                // A recycled or rebound row keeps the arrow it last showed, so it is set from the flag.
                if (holder.groupIconView.getBackground().getConstantState().equals(context.getResources()
                        .getDrawable(R.mipmap.arrow_down).getConstantState()) != expandableItem.expanded) {
                    toggleArrow(holder);
                }
                // The same item is read through the ContentItem type to get the header's text.
                ContentItem contentItem = (ContentItem) items.get(position);
                holder.groupNameText.setText(contentItem.getText());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything the source does not mark as a header is bound as a label/value row.
        if (source.isGroupHeader(position)) {
            return R.layout.item_opportunity_group;
        } else {
            return R.layout.item_opportunity_detail_more;
        }

    }
    /**
     * Holder for both row kinds; only the views belonging to layoutRes are looked up, so the
     * others stay null.
     */
    protected static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameText;
        TextView groupIconView;

        View itemView;
        TextView hintText;
        TextView contentText;
        int layoutRes;

        public GroupViewHolder(View itemView, int layoutRes) {
            super(itemView);
            this.itemView = itemView;
            this.layoutRes = layoutRes;
            if (layoutRes == R.layout.item_opportunity_detail_more) {
                hintText = (TextView) itemView.findViewById(R.id.tv_hint);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
            } else {
                groupNameText = (TextView) itemView.findViewById(R.id.tv_opportunity_group_name);
                groupIconView = (TextView) itemView.findViewById(R.id.tv_opportunity_group_icon);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }


}
