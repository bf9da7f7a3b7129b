/*
 * Form for entering a new customer: contact, company name, phone and address, in the logged-in
 * user's city. Submit runs submitForm, which checks the fields in order and stops at the first
 * problem with a warning dialog. When fromType is STATE_SEVEN, valid data goes straight to
 * EntryOpportunityPresenter.submitNewCustomer. Otherwise a chooser asks which pool to use and
 * calls submitLibCustomer. initViews creates and attaches the presenter, and onDestroy detaches
 * it; onSubmitted and showToast are public for reporting results.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.presenter.EntryOpportunityPresenter;
import com.dortefen.wbmarketing.utils.tools.AlertDialog;
import com.dortefen.wbmarketing.utils.tools.CryptoUtils;

import statusbar.util.StatusBarHelper;

public class EntryOpportunityActivity extends BaseActivity {


    @BindView(R.id.main_title)
    TextView mMainTitle;
    @BindView(R.id.tv_entry_city)
    TextView mTvEntryCity;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.rl_add_company)
    RelativeLayout mRlAddCompany;
    @BindView(R.id.et_com_name)
    EditText et_com_name;
    @BindView(R.id.et_phone_number)
    EditText et_phone_number;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.submit)
    Button bt_submit;
    @BindView(R.id.apti_cancel)
    ImageView mAptiCancel;
    private EntryOpportunityPresenter entryPresenter;
    //公司类型是个人还是公司
    private int entryType = 1;
    /**
     * Each showPoolChooser call replaces this with a new builder.
     */
    private android.support.v7.app.AlertDialog.Builder poolChooserDialog;


    /**
     * Item 0 submits with pool type STATE_SIX_ALT and item 1 with STATE_FIVE_ALT. Cancel dismisses
     * without submitting. The form values are final so the item handler can submit them later.
     */
    private void showPoolChooser(final String companyName, final String custType, final String contactName, final String phoneNumber, final String address) {
        poolChooserDialog = new android.support.v7.app.AlertDialog.Builder(this);
        poolChooserDialog.setTitle("请选择");
        poolChooserDialog.setItems(new String[]{"私有库", "临时库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int poolType = (which == 0) ? EventKeys.STATE_SIX_ALT : EventKeys.STATE_FIVE_ALT;
                entryPresenter.submitLibCustomer(companyName, custType, contactName, phoneNumber, address, poolType);
                dialog.dismiss();
            }
        });
        poolChooserDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        poolChooserDialog.show();
    }


    private void showWarning(String tips) {
        new AlertDialog(this).build()
                .setTitle("温馨提示")
                .setMsg(tips)
                .show();
    }

    /**
     * Sets the title for fromType and shows the city from loginData. The presenter is created and
     * attached here, so onDestroy can rely on it once onCreate has run.
     */
    private void initViews() {
        StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);
        mMainTitle.setText(fromType == EventKeys.STATE_SEVEN ? "重点客户录入" : "商机录入");
        mTvEntryCity.setText(loginData.getOwnCityName());
        entryPresenter = new EntryOpportunityPresenter();
        entryPresenter.attach(this, loginData);


    }

    @Override
    protected String getPageName() {
        return fromType == EventKeys.STATE_SEVEN ? "page_view_vipBusinessInput" : "page_view_businessInput";
    }

    /**
     * Shows a success toast and closes the form.
     */
    public void onSubmitted() {
        Toast.makeText(this, "录入成功！", Toast.LENGTH_SHORT).show();
        finish();

    }

    /**
     * Checks, in order, that the contact is not blank, that the company is not blank when
     * entryType is 1, that the phone is not blank, and that the phone passes
     * CryptoUtils.isPhoneNumber. Address is not checked and may be empty. Values are trimmed
     * first, so spaces alone count as blank.
     */
    private void submitForm() {

        String contactName = et_name.getText().toString().trim();
        if (contactName.equals("")) {
            showWarning("联系人不能为空");
        } else {
            String companyName = et_com_name.getText().toString().trim();
            // entryType is 1 for a company and 0 for a person. For a person, the contact name is
            // also sent as the company name.
            if (entryType == 1) {
                if (companyName.equals("")) {
                    showWarning("公司名称不能为空");
                    return;
                }
            } else {
                companyName = contactName;
            }//如果客户类型为个人时,将客户的名字变为公司名字,即可以不填写公司名字
            String phoneNumber = et_phone_number.getText().toString().trim();
            if (phoneNumber.equals("")) {
                showWarning("客户电话不能为空");
            } else if (!CryptoUtils.isPhoneNumber(phoneNumber)) {
                showWarning("不是有效的电话号码");
            } else {
                String address = et_address.getText().toString().trim();

                // custType is entryType as text, "1" for a company or "0" for a person.
                if (fromType == EventKeys.STATE_SEVEN) {
                    entryPresenter.submitNewCustomer(companyName, entryType + "", contactName, phoneNumber, address);
                } else {
                    showPoolChooser(companyName, entryType + "", contactName, phoneNumber, address);
                }
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    @OnClick({R.id.submit, R.id.apti_cancel, R.id.iv_title_add, R.id.radio_company, R.id.radio_person})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_company:
                entryType = 1;
                mRlAddCompany.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_person:
                // Choosing person hides and clears the company field. Switching back to company
                // therefore starts it blank, and submitForm requires it again.
                entryType = 0;
                mRlAddCompany.setVisibility(View.GONE);
                et_com_name.setText("");
                break;
            case R.id.submit:
                // The analytics event is reported before validation, so it fires even when the
                // form is rejected.
                reportEventWithValue(fromType == EventKeys.STATE_SEVEN ? "btn_click_vipbusiness_input_commit" : "btn_click_businessInput_commit", "");
                submitForm();
                break;

            case R.id.apti_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_opportunity);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter that initViews attached.
        entryPresenter.detach();
    }


}
