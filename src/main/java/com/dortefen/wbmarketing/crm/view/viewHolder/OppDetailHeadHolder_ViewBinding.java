/*
 * Assigns and clears the five view fields of OppDetailHeadHolder. Each one is found by id in
 * source and must match its declared type or the constructor throws. unbind nulls every field and
 * the target, so a repeated unbind fails.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppDetailHeadHolder_ViewBinding<T extends OppDetailHeadHolder> implements Unbinder {
  protected T target;

  public OppDetailHeadHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvOppDetail1Name = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_name, "field 'mTvOppDetail1Name'", TextView.class);
    target.mTvOppDetail1Landline = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_landline, "field 'mTvOppDetail1Landline'", TextView.class);
    target.mTvOppDetail1Person = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_person, "field 'mTvOppDetail1Person'", TextView.class);
    target.mTvOppDetail1Tel = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_tel, "field 'mTvOppDetail1Tel'", TextView.class);
    // The ImageButton is looked up last, so a missing or mistyped ib_opp_detail_add throws only
    // after the four TextViews are already assigned.
    target.mIbOppDetailAdd = Utils.findRequiredViewAsType(source, R.id.ib_opp_detail_add, "field 'mIbOppDetailAdd'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvOppDetail1Name = null;
    target.mTvOppDetail1Landline = null;
    target.mTvOppDetail1Person = null;
    target.mTvOppDetail1Tel = null;
    target.mIbOppDetailAdd = null;

    // Clearing target is what makes a later unbind call hit the IllegalStateException above.
    this.target = null;
  }
}
