/*
 * A ListView adapter over a list of SortModel that must already be sorted so that each section's
 * rows are contiguous. getSectionForPosition maps a row to the char code of the first character of
 * its sort letters. getPositionForSection finds the first row with that code. getView shows the
 * header text only on the row where the two agree.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;

import java.util.List;

/**
 * Shows the sorted rows; the first row of each section carries the section's header. The
 * sections are the first characters of the rows' sort letters.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The caller's list itself, not a copy; the adapter only reads it.
     */
    private final List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are recycled. A new one is inflated only when none is passed in, and its two
        // TextViews are cached in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        // A row carries the header when it is the first row of its own section, so rows [A1, A2,
        // B1] show headers at positions 0 and 2. A recycled view keeps its old visibility, so both
        // branches must set it.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return view;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /** The section (first character of the sort letters) of the row at this position. */
    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        // Null or empty sort letters map to section 0; otherwise the char code is used, so "A"
        // becomes 65 and "热门" becomes the code of 热.
        return letters == null || letters.length() == 0 ? 0 : letters.charAt(0);
    }

    /** The first row of the section (a character such as 'A' or '热'), or -1 when none has it. */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so each call costs O(n), and getView calls it once
        // for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
