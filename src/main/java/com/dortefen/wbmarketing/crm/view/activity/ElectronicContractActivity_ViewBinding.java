/*
 * Assigns ElectronicContractActivity's WebView field from the view with id
 * webView_electronic_contract in source, and fails if that view is missing or is not a WebView.
 * unbind clears the field and throws IllegalStateException once the bindings are already cleared.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class ElectronicContractActivity_ViewBinding<T extends ElectronicContractActivity> implements Unbinder {
  protected T target;

  public ElectronicContractActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.electronicContractWeb = Utils.findRequiredViewAsType(source, R.id.webView_electronic_contract, "field 'electronicContractWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.electronicContractWeb = null;

    this.target = null;
  }
}
