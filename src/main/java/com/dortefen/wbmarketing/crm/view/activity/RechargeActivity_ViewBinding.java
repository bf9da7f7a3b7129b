/*
 * Binds RechargeActivity's title bar and WebView fields to views under the source view, failing if
 * either id is missing or has another type. unbind nulls both fields and the target, and throws if
 * called a second time.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.view.widget.TitleBar;

public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  protected T target;

  public RechargeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tbRecharge = Utils.findRequiredViewAsType(source, R.id.tb_recharge, "field 'tbRecharge'", TitleBar.class);
    target.wvRecharge = Utils.findRequiredViewAsType(source, R.id.wv_recharge, "field 'wvRecharge'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbRecharge = null;
    target.wvRecharge = null;

    this.target = null;
  }
}
