/*
 * Assigns CrmPrivateListActivity's annotated view fields from views found by id in source, and
 * routes the close and add views to its onClick. The constructor keeps the two clickable views so
 * that unbind can detach their listeners. unbind nulls every field and throws
 * IllegalStateException if called a second time.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.view.widget.SuperSwipeRefreshLayout;

public class CrmPrivateListActivity_ViewBinding<T extends CrmPrivateListActivity> implements Unbinder {
  protected T target;

  private View aptiCancelView;

  private View titleAddView;

  /**
   * Each required lookup fails with a message naming the field when the id is missing or the view
   * has the wrong type.
   */
  public CrmPrivateListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", TextView.class);
    target.mLlOpportunitySelectBar = Utils.findRequiredViewAsType(source, R.id.ll_opportunity_select_bar, "field 'mLlOpportunitySelectBar'", LinearLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_opportunity, "field 'mRv'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_opportunity, "field 'mRefresh'", SuperSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.apti_cancel, "field 'mAptiCancel' and method 'onClick'");
    target.mAptiCancel = Utils.castView(view, R.id.apti_cancel, "field 'mAptiCancel'", ImageView.class);
    aptiCancelView = view;
    // Clicks reach target.onClick through a debouncing listener, so rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_add, "field 'mIvTitleAdd' and method 'onClick'");
    target.mIvTitleAdd = Utils.castView(view, R.id.iv_title_add, "field 'mIvTitleAdd'", ImageView.class);
    titleAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainTitle = null;
    target.mLlOpportunitySelectBar = null;
    target.mRv = null;
    target.mRefresh = null;
    target.mAptiCancel = null;
    target.mIvTitleAdd = null;

    // Listeners are cleared before the views are released, so the views no longer reach the
    // target.
    aptiCancelView.setOnClickListener(null);
    aptiCancelView = null;
    titleAddView.setOnClickListener(null);
    titleAddView = null;

    this.target = null;
  }
}
