package com.dortefen.wbmarketing.crm.view.group.model;

/**
 * Child row of a group: a label (its id) and a value. Not an ExpandableItem, so the list never
 * takes it for a group header.
 */
public class SectionGroup {
    private String id;
    private String text;

    public SectionGroup(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
