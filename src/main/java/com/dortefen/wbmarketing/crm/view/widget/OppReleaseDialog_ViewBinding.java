/*
 * Fills an OppReleaseDialog's RecyclerView and cancel text fields from the dialog's view and
 * clears them on unbind. The constructor throws through ButterKnife's Utils when either view is
 * missing or of another type, and a second unbind throws because target is already null.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppReleaseDialog_ViewBinding<T extends OppReleaseDialog> implements Unbinder {
    protected T target;

    public OppReleaseDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvRelease = Utils.findRequiredViewAsType(source, R.id.rv_release, "field 'mRvRelease'", RecyclerView.class);
        target.mTvOppRelease = Utils.findRequiredViewAsType(source, R.id.tv_opp_release, "field 'mTvOppRelease'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvRelease = null;
        target.mTvOppRelease = null;

        this.target = null;
    }
}
