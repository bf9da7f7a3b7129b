/*
 * Holds an id and a text, both fixed at construction, plus the inherited expanded flag.
 */
package com.dortefen.wbmarketing.crm.view.group.model;

public class ContentItem extends ExpandableItem {
    private int id;
    private String text;

    public ContentItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
