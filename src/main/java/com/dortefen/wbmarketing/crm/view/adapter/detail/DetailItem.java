/*
 * Adds nothing to SectionGroup; the subtype lets a section's rows be built as DetailItem objects.
 */
package com.dortefen.wbmarketing.crm.view.adapter.detail;

import com.dortefen.wbmarketing.crm.view.group.model.SectionGroup;

/**
 * One label/value row of the "more" detail page.
 */
public class DetailItem extends SectionGroup {

    public DetailItem(String label, String value) {
        super(label, value);
    }
}
