/*
 * Base for list rows with one mutable flag that decides whether a group's children are listed;
 * isGroupHeader treats every instance as a group row.
 */
package com.dortefen.wbmarketing.crm.view.group.model;

public class ExpandableItem {
    public boolean expanded = false;
}
