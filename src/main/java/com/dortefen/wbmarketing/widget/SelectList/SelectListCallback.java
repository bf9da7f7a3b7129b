/*
 * Single callback that SelectListView calls after a final choice is stored in its data map.
 */
package com.dortefen.wbmarketing.widget.SelectList;

/**
 * Told by SelectListView when the user has chosen a city or a category.
 */
public interface SelectListCallback {
    void onSelectionChanged();
}
