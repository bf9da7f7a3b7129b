/*
 * Caches view lookups under one root so that repeated findView calls for the same id skip
 * findViewById.
 */
package com.dortefen.wbmarketing.crm.view.group.holder;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ViewFinder {
    private View root;
    private final SparseArray<View> cache;

    public ViewFinder(ViewGroup root) {
        this.root = root;
        cache = new SparseArray<>();
    }

    public <T extends View> T findView(int viewId) {
        View view = cache.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            // A null result is stored as well, but cache.get then returns null for it, so an
            // absent id is searched again on every call.
            cache.append(viewId, view);
        }

        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
