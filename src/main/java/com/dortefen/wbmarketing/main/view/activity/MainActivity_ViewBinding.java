/*
 * Binds MainActivity's annotated view fields to views looked up by id in the given layout, and
 * sets those fields back to null on unbind; titleView and iconView are not bound here and are
 * found in initViews instead.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.widget.arcraymenu.ArcMenu;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message, so the layout ids and fields must stay in step.
    target.mFlMainCrm = Utils.findRequiredViewAsType(source, R.id.fl_main_crm, "field 'mFlMainCrm'", FrameLayout.class);
    target.mCrmLayout = Utils.findRequiredViewAsType(source, R.id.crm_layout, "field 'mCrmLayout'", RelativeLayout.class);
    target.mFlMainMap = Utils.findRequiredViewAsType(source, R.id.fl_main_map, "field 'mFlMainMap'", FrameLayout.class);
    target.mFlMainCharts = Utils.findRequiredViewAsType(source, R.id.fl_main_charts, "field 'mFlMainCharts'", FrameLayout.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mUpbottomnavline = Utils.findRequiredView(source, R.id.upbottomnavline, "field 'mUpbottomnavline'");
    target.mBottomnav = Utils.findRequiredViewAsType(source, R.id.bottomnav, "field 'mBottomnav'", LinearLayout.class);
    target.mArcMenu1 = Utils.findRequiredViewAsType(source, R.id.arcMenu1, "field 'mArcMenu1'", ArcMenu.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field that the constructor set.
    target.mFlMainCrm = null;
    target.mCrmLayout = null;
    target.mFlMainMap = null;
    target.mFlMainCharts = null;
    target.mRlTitle = null;
    target.mUpbottomnavline = null;
    target.mBottomnav = null;
    target.mArcMenu1 = null;

    this.target = null;
  }
}
