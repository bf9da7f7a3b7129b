/*
 * Assigns and clears the four TextView fields of OppDetailContentHolder. The constructor looks
 * each one up by id in source, throwing if a view is missing or of the wrong type. unbind sets the
 * fields and the target back to null.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppDetailContentHolder_ViewBinding<T extends OppDetailContentHolder> implements Unbinder {
  protected T target;

  public OppDetailContentHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, so if one id is missing, the fields above it are already assigned
    // while the rest stay unset.
    target.mTvOppDetail1Username = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_username, "field 'mTvOppDetail1Username'", TextView.class);
    target.mTvOppDetail158balance = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_58balance, "field 'mTvOppDetail158balance'", TextView.class);
    target.mTvOppDetail1Extend = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_extend, "field 'mTvOppDetail1Extend'", TextView.class);
    target.mTvOppDetail1Contract = Utils.findRequiredViewAsType(source, R.id.tv_opp_detail1_contract, "field 'mTvOppDetail1Contract'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvOppDetail1Username = null;
    target.mTvOppDetail158balance = null;
    target.mTvOppDetail1Extend = null;
    target.mTvOppDetail1Contract = null;

    this.target = null;
  }
}
