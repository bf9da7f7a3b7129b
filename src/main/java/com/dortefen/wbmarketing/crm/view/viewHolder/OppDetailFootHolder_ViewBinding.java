/*
 * Binds and clears OppDetailFootHolder's single RelativeLayout field. The constructor requires
 * rl_opp_detail_foot to exist in source as a RelativeLayout, and unbind drops both the field and
 * the target.
 */
package com.dortefen.wbmarketing.crm.view.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class OppDetailFootHolder_ViewBinding<T extends OppDetailFootHolder> implements Unbinder {
  protected T target;

  public OppDetailFootHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlOppDetailFoot = Utils.findRequiredViewAsType(source, R.id.rl_opp_detail_foot, "field 'mRlOppDetailFoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlOppDetailFoot = null;

    this.target = null;
  }
}
