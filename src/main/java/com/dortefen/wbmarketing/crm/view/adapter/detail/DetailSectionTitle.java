/*
 * Passes its id and title straight to ContentItem and adds no state, serving only as a named title
 * type.
 */
package com.dortefen.wbmarketing.crm.view.adapter.detail;

import com.dortefen.wbmarketing.crm.view.group.model.ContentItem;

/**
 * The title row of one section of the "more" detail page; it is the group key.
 */
public class DetailSectionTitle extends ContentItem {

    public DetailSectionTitle(int id, String title) {
        super(id, title);
    }
}
