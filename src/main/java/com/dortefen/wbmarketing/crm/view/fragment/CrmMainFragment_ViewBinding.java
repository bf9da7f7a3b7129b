/*
 * Fills and clears CrmMainFragment's bound view. The constructor looks up rl_crm_parent in source
 * and assigns it to the target's field, failing if it is missing or not a RelativeLayout. unbind
 * nulls that field and the target reference, and a second unbind throws IllegalStateException.
 */
package com.dortefen.wbmarketing.crm.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class CrmMainFragment_ViewBinding<T extends CrmMainFragment> implements Unbinder {
  protected T target;

  public CrmMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlCrmParent = Utils.findRequiredViewAsType(source, R.id.rl_crm_parent, "field 'mRlCrmParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlCrmParent = null;

    this.target = null;
  }
}
