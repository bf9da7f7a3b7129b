/*
 * Shows a list of price rows in a RecyclerView, one row per PricesDetialBean with a name, a price
 * and a pv text. onCreateViewHolder inflates the price_item layout and looks up the row's views
 * once, storing them in the holder. onBindViewHolder then fills those stored views for a position,
 * so binding never searches the view tree again.
 */
package com.dortefen.wbmarketing.prices;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.Bean.PricesDetialBean;

import java.util.List;

public class PriceListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private View itemView;
    /**
     * Held as a raw list. getItem casts each element to PricesDetialBean, so the list must hold
     * only that type or binding fails with a ClassCastException.
     */
    private List<?> items;

    public final class PriceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvPv;
        private TextView divider;

        public PriceViewHolder(View view) {
            super(view);
        }
    }

    public PriceListAdapter(Context context, List list) {
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PriceListAdapter.PriceViewHolder priceViewHolder = (PriceViewHolder) viewHolder;

        // Both branches set a colour because holders are reused: a holder last bound to an even
        // row would otherwise keep its tint on an odd row. Rows 0, 2 and 4 get the tint, while
        // rows 1, 3 and 5 are transparent.
        if (position % 2 == 0)
            priceViewHolder.itemLayout.setBackgroundColor(Color.parseColor("#4fE5F2FF"));
        else
            priceViewHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);

        priceViewHolder.tvName.setText (getItem(position).getDesc());
        priceViewHolder.tvPrice.setText(getItem(position).getPriceDesc());

        // An empty pv text is shown as "/" so the column is never blank.
        if (getItem(position).getPvDesc().equals("")) {
            priceViewHolder.tvPv.setText("/");
        } else {
            priceViewHolder.tvPv.setText(getItem(position).getPvDesc());
        }

        // The divider is hidden only under the last row. With 5 items, position 4 hides it and
        // positions 0 to 3 show it; both states are set because holders are reused.
        if (position == getItemCount()-1) {
            priceViewHolder.divider.setVisibility(View.GONE);
        } else {
            priceViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = inflater.inflate(R.layout.price_item, viewGroup, false);

        PriceViewHolder holder = new PriceViewHolder(itemView);
        holder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
        holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        holder.tvPv = (TextView) itemView.findViewById(R.id.tv_pv);
        holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
        holder.divider = (TextView) itemView.findViewById(R.id.line);

        return holder;
    }

    public PricesDetialBean getItem(int position){
        return (PricesDetialBean) items.get(position);
    }
}
