/*
 * Reports a new expanded state for one item; StickyGroupList applies it and reloads.
 */
package com.dortefen.wbmarketing.crm.view.group.listener;

import com.dortefen.wbmarketing.crm.view.group.model.ExpandableItem;

public interface ItemCheckListener {
    public void onCheckChanged(ExpandableItem expandableItem, boolean isExpanded);
}
