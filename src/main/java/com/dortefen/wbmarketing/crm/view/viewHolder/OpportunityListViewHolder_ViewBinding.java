/*
 * Assigns and clears the five view fields of OpportunityListViewHolder. The constructor requires
 * each id to be present in source with the declared type and throws otherwise. unbind nulls the
 * fields and the target, and a second call throws IllegalStateException.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OpportunityListViewHolder_ViewBinding<T extends OpportunityListViewHolder> implements Unbinder {
  protected T target;

  public OpportunityListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // mLlParent is bound before the TextViews, unlike its declaration order. The order does not
    // change whether binding succeeds, but a missing id stops the constructor with the fields
    // looked up before it already set.
    target.mLlParent = Utils.findRequiredViewAsType(source, R.id.ll_opportunity_parent, "field 'mLlParent'", LinearLayout.class);
    target.mTvOpportunityUpName = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_up_name, "field 'mTvOpportunityUpName'", TextView.class);
    target.mTvOpportunityPercent = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_percent, "field 'mTvOpportunityPercent'", TextView.class);
    target.mTvOpportunityDownName = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_down_name, "field 'mTvOpportunityDownName'", TextView.class);
    target.mTvOpportunityDate = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_date, "field 'mTvOpportunityDate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlParent = null;
    target.mTvOpportunityUpName = null;
    target.mTvOpportunityPercent = null;
    target.mTvOpportunityDownName = null;
    target.mTvOpportunityDate = null;

    this.target = null;
  }
}
