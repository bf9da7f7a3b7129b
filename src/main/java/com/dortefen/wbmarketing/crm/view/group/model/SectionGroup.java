/*
 * An immutable label and value pair: both are set once by the constructor, may be null, and are
 * only read through getters afterwards.
 */
package com.dortefen.wbmarketing.crm.view.group.model;

/**
 * Child row of a group: a label and a value. Not an ExpandableItem, so the list never
 * takes it for a group header.
 */
public class SectionGroup {
    private String label;
    private String value;

    public SectionGroup(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
