/*
 * Binds the content holder's username TextView by id when constructed and releases it on unbind.
 * The lookup throws if the inflated row lacks that id; unbind clears the field and the held
 * target, so a second unbind call throws IllegalStateException.
 */
package com.dortefen.wbmarketing.crm.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppImportantDetailAdapter$OppImportantDetailContentHolder_ViewBinding<T extends OppImportantDetailAdapter.OppImportantDetailContentHolder>
        implements Unbinder {
    protected T target;

    public OppImportantDetailAdapter$OppImportantDetailContentHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvOppDetail1Username = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_username, "field 'mTvOppDetail1Username'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvOppDetail1Username = null;

        this.target = null;
    }
}
