/*
 * Connects the entry-opportunity layout to its activity. The constructor looks up each required
 * view by id in the given root and stores the ten it has fields for on the target. It also routes
 * clicks on five views to the target's single onClick(View). ButterKnife.bind creates it with the
 * activity and its root view, and unbind() releases fields and listeners and may run only once.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortefen.wbmarketing.R;

public class EntryOpportunityActivity_ViewBinding<T extends EntryOpportunityActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is also kept here, apart from the target's fields, so unbind() can clear
   * its listener; iv_title_add and the two radio buttons have no target field at all.
   */
  private View viewAptiCancel;

  private View viewSubmit;

  private View viewTitleAdd;

  private View viewRadioCompany;

  private View viewRadioPerson;

  public EntryOpportunityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // type, so a layout and activity that disagree fail here at bind time rather than later.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.apti_cancel, "field 'mAptiCancel' and method 'onClick'");
    target.mAptiCancel = Utils.castView(view, R.id.apti_cancel, "field 'mAptiCancel'", ImageView.class);
    viewAptiCancel = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // then forwards to onClick, which must tell all five views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.submit, "field 'bt_submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_com_name = Utils.findRequiredViewAsType(source, R.id.et_com_name, "field 'et_com_name'", EditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'et_phone_number'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.mRlAddCompany = Utils.findRequiredViewAsType(source, R.id.rl_add_company, "field 'mRlAddCompany'", RelativeLayout.class);
    target.mTvEntryCity = Utils.findRequiredViewAsType(source, R.id.tv_entry_city, "field 'mTvEntryCity'", TextView.class);
    // Only the click is bound: the activity has no field for this view, so viewTitleAdd is the
    // binding's only reference to it.
    view = Utils.findRequiredView(source, R.id.iv_title_add, "method 'onClick'");
    viewTitleAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_company, "method 'onClick'");
    viewRadioCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_person, "method 'onClick'");
    viewRadioPerson = view;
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
    // The target is nulled at the end of the first unbind(), so a second call fails here instead
    // of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioGroup = null;
    target.mAptiCancel = null;
    target.mMainTitle = null;
    target.bt_submit = null;
    target.et_com_name = null;
    target.et_name = null;
    target.et_phone_number = null;
    target.et_address = null;
    target.mRlAddCompany = null;
    target.mTvEntryCity = null;

    // Listeners are removed as well as fields nulled, because each listener holds the target and
    // the views may still be referenced elsewhere.
    viewAptiCancel.setOnClickListener(null);
    viewAptiCancel = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewTitleAdd.setOnClickListener(null);
    viewTitleAdd = null;
    viewRadioCompany.setOnClickListener(null);
    viewRadioCompany = null;
    viewRadioPerson.setOnClickListener(null);
    viewRadioPerson = null;

    this.target = null;
  }
}
