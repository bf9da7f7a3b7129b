/*
 * Connects an OppAddUserDialog's annotated fields to the views of its layout and routes taps on
 * the cancel and confirm texts to the dialog's onClick. The constructor looks up each view in
 * source, and ButterKnife's Utils throws if a view is missing or has the wrong type. It also keeps
 * the two clickable views so that unbind can detach their listeners later. unbind then clears the
 * target's fields and this object's own references, and it can succeed only once.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppAddUserDialog_ViewBinding<T extends OppAddUserDialog> implements Unbinder {
    protected T target;

    private View viewAddNegative;

    private View viewAddConfirm;

    /**
     * target is final because both anonymous click listeners capture it.
     */
    public OppAddUserDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvPlatform = Utils.findRequiredViewAsType(source, R.id.tv_platform, "field 'mTvPlatform'", TextView.class);
        target.mIbAdd58 = Utils.findRequiredViewAsType(source, R.id.ib_add_58, "field 'mIbAdd58'", RadioButton.class);
        target.mIbAddGanji = Utils.findRequiredViewAsType(source, R.id.ib_add_ganji, "field 'mIbAddGanji'", RadioButton.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mEtAddUserName = Utils.findRequiredViewAsType(source, R.id.et_add_user_name, "field 'mEtAddUserName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_add_negative, "field 'mTvAddNegative' and method 'onClick'");
        target.mTvAddNegative = Utils.castView(view, R.id.tv_add_negative, "field 'mTvAddNegative'", TextView.class);
        viewAddNegative = view;
        // The debouncing listener filters a rapid repeat tap, so a quick double tap does not run
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_confirm, "field 'mTvAddConfirm' and method 'onClick'");
        target.mTvAddConfirm = Utils.castView(view, R.id.tv_add_confirm, "field 'mTvAddConfirm'", TextView.class);
        viewAddConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRgAddPlatform = Utils.findRequiredViewAsType(source, R.id.rg_add_platform, "field 'mRgAddPlatform'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvPlatform = null;
        target.mIbAdd58 = null;
        target.mIbAddGanji = null;
        target.mTvUserName = null;
        target.mEtAddUserName = null;
        target.mTvAddNegative = null;
        target.mTvAddConfirm = null;
        target.mRgAddPlatform = null;

        // Removing the listeners drops the anonymous objects that hold the target, so the views no
        // longer keep the dialog reachable.
        viewAddNegative.setOnClickListener(null);
        viewAddNegative = null;
        viewAddConfirm.setOnClickListener(null);
        viewAddConfirm = null;

        this.target = null;
    }
}
