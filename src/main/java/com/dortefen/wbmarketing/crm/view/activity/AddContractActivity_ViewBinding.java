/*
 * Assigns the activity's WebView field from the inflated view tree and clears it again on unbind.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class AddContractActivity_ViewBinding<T extends AddContractActivity> implements Unbinder {
    protected T target;

    public AddContractActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if wv_add_contract is missing or is not a WebView; the quoted field name appears
        // in that error.
        target.addContractWeb = Utils.findRequiredViewAsType(source, R.id.wv_add_contract, "field 'addContractWeb'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.addContractWeb = null;

        this.target = null;
    }
}
