/*
 * Pairs one section title with that section's rows.
 */
package com.dortefen.wbmarketing.crm.model.bean;

import com.dortefen.wbmarketing.crm.view.adapter.detail.DetailItem;
import com.dortefen.wbmarketing.crm.view.adapter.detail.DetailSectionTitle;
import com.dortefen.wbmarketing.crm.view.group.model.SectionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the "more" detail page: its title row and its label/value rows.
 */
public class OpportunityDetailMorePass {

    private DetailSectionTitle section;
    private List<SectionGroup> items;

    public OpportunityDetailMorePass(DetailSectionTitle section, ArrayList<DetailItem> items) {
        this.section = section;
        // Copies into a fresh list typed as SectionGroup, which is allowed because DetailItem
        // extends it; later changes to the caller's list do not reach this one, and a null list
        // throws here.
        this.items = new ArrayList<SectionGroup>(items);
    }

    public DetailSectionTitle getSection() {
        return section;
    }

    public List<SectionGroup> getItems() {
        return items;
    }
}
