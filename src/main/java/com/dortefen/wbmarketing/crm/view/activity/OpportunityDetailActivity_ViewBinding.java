/*
 * Binds the opportunity detail layout to OpportunityDetailActivity. The constructor finds seven
 * required views by id, stores each on the activity, and routes clicks on the three footer texts
 * and the back icon to its onClick(View). ButterKnife.bind creates it with the activity and its
 * root view, and unbind() clears the fields and the four listeners and may run only once.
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

public class OpportunityDetailActivity_ViewBinding<T extends OpportunityDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are also held here, so unbind() can remove their listeners after the
   * target fields are nulled.
   */
  private View viewFootSingle;

  private View viewFootLeft;

  private View viewFootRight;

  private View viewAptiCancel;

  public OpportunityDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing or the view has the wrong type, so the layout
    // must contain every view the activity declares.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_detail1, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_single, "field 'mTvOppFootSingle' and method 'onClick'");
    target.mTvOppFootSingle = Utils.castView(view, R.id.tv_opp_foot_single, "field 'mTvOppFootSingle'", TextView.class);
    viewFootSingle = view;
    // The debounced listener drops a second click that arrives before the first is handled. All
    // four views call the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_left, "field 'mTvOppFootLeft' and method 'onClick'");
    target.mTvOppFootLeft = Utils.castView(view, R.id.tv_opp_foot_left, "field 'mTvOppFootLeft'", TextView.class);
    viewFootLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_right, "field 'mTvOppFootRight' and method 'onClick'");
    target.mTvOppFootRight = Utils.castView(view, R.id.tv_opp_foot_right, "field 'mTvOppFootRight'", TextView.class);
    viewFootRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlOppFootDouble = Utils.findRequiredViewAsType(source, R.id.ll_opp_foot_double, "field 'mLlOppFootDouble'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.apti_cancel, "field 'mAptiCancel' and method 'onClick'");
    target.mAptiCancel = Utils.castView(view, R.id.apti_cancel, "field 'mAptiCancel'", ImageView.class);
    viewAptiCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRv = null;
    target.mTvOppFootSingle = null;
    target.mTvOppFootLeft = null;
    target.mTvOppFootRight = null;
    target.mLlOppFootDouble = null;
    target.mAptiCancel = null;
    target.mMainTitle = null;

    // Removing the listeners releases the activity they hold through target, even if the views
    // outlive this call.
    viewFootSingle.setOnClickListener(null);
    viewFootSingle = null;
    viewFootLeft.setOnClickListener(null);
    viewFootLeft = null;
    viewFootRight.setOnClickListener(null);
    viewFootRight = null;
    viewAptiCancel.setOnClickListener(null);
    viewAptiCancel = null;

    this.target = null;
  }
}
