/*
 * Connects OpportunityDetailMoreActivity's annotated fields to views found under the given source
 * view, and routes clicks on the three footer text views to its onClick. The constructor looks up
 * each required view by id and type. It keeps the three clickable views in fields so unbind can
 * later detach their listeners. unbind clears every bound field, removes those listeners and drops
 * the target, and it can run only once.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.view.widget.TitleBar;

public class OpportunityDetailMoreActivity_ViewBinding<T extends OpportunityDetailMoreActivity> implements Unbinder {
  protected T target;

  private View footSingleView;

  private View footLeftView;

  private View footRightView;

  public OpportunityDetailMoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.tbOpportDetailMore = Utils.findRequiredViewAsType(source, R.id.tb_opportunity_detail_more, "field 'tbOpportDetailMore'", TitleBar.class);
    target.rvOpportunityDetailMore = Utils.findRequiredViewAsType(source, R.id.rv_opportunity_detail_more, "field 'rvOpportunityDetailMore'", RecyclerView.class);
    target.rlOppDetailSticky = Utils.findRequiredViewAsType(source, R.id.opp_detail_more_sticky, "field 'rlOppDetailSticky'", RelativeLayout.class);
    target.tvOpportunityGroupIcon = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_group_icon, "field 'tvOpportunityGroupIcon'", TextView.class);
    // This view backs both a field and the click method, so it is fetched untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_single, "field 'mTvOppFootSingle' and method 'onClick'");
    target.mTvOppFootSingle = Utils.castView(view, R.id.tv_opp_foot_single, "field 'mTvOppFootSingle'", TextView.class);
    footSingleView = view;
    // The debouncing listener ignores further clicks until the re-enable it posts after a click
    // has run, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_left, "field 'mTvOppFootLeft' and method 'onClick'");
    target.mTvOppFootLeft = Utils.castView(view, R.id.tv_opp_foot_left, "field 'mTvOppFootLeft'", TextView.class);
    footLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opp_foot_right, "field 'mTvOppFootRight' and method 'onClick'");
    target.mTvOppFootRight = Utils.castView(view, R.id.tv_opp_foot_right, "field 'mTvOppFootRight'", TextView.class);
    footRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlOppFootDouble = Utils.findRequiredViewAsType(source, R.id.ll_opp_foot_double, "field 'mLlOppFootDouble'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbOpportDetailMore = null;
    target.rvOpportunityDetailMore = null;
    target.rlOppDetailSticky = null;
    target.tvOpportunityGroupIcon = null;
    target.mTvOppFootSingle = null;
    target.mTvOppFootLeft = null;
    target.mTvOppFootRight = null;
    target.mLlOppFootDouble = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    footSingleView.setOnClickListener(null);
    footSingleView = null;
    footLeftView.setOnClickListener(null);
    footLeftView = null;
    footRightView.setOnClickListener(null);
    footRightView = null;

    this.target = null;
  }
}
