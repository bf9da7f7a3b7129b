/*
 * Fills the three view fields of an OppReleaseDialog.ReleaseViewHolder from a row view and clears
 * them again on unbind. The class name uses the nested class's binary name with its dollar sign,
 * because ButterKnife finds a binding by appending _ViewBinding to that name.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppReleaseDialog$ReleaseViewHolder_ViewBinding<T extends OppReleaseDialog.ReleaseViewHolder> implements Unbinder {
    protected T target;

    public OppReleaseDialog$ReleaseViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'mTvRelease'", TextView.class);
        target.mLineRelease = Utils.findRequiredView(source, R.id.line_release, "field 'mLineRelease'");
        target.mFlRelease = Utils.findRequiredViewAsType(source, R.id.fl_release, "field 'mFlRelease'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvRelease = null;
        target.mLineRelease = null;
        target.mFlRelease = null;

        this.target = null;
    }
}
