/*
 * Shows a form where the user picks one of two platforms with radio buttons and types a user name,
 * then reports the result through OnAddUserListener. After onCreate inflates the layout and binds
 * the views, the radio group listener keeps the platform field in step with the checked button.
 * The confirm click reads that field together with the trimmed name in submit. The cancel click
 * notifies the listener and closes the dialog, while a valid confirm leaves the dialog showing.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortefen.wbmarketing.R;

public class OppAddUserDialog extends android.support.v7.app.AppCompatDialog {

    @BindView(R.id.tv_platform)
    TextView mTvPlatform;

    @BindView(R.id.ib_add_58)
    RadioButton mIbAdd58;
    @BindView(R.id.ib_add_ganji)
    RadioButton mIbAddGanji;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.et_add_user_name)
    EditText mEtAddUserName;
    @BindView(R.id.tv_add_negative)
    TextView mTvAddNegative;
    @BindView(R.id.tv_add_confirm)
    TextView mTvAddConfirm;
    @BindView(R.id.rg_add_platform)
    RadioGroup mRgAddPlatform;

    // "0" for 58, "1" for Ganji
    private String platform = "0";

    /**
     * Every call to these callbacks is guarded, so a null listener passed to the constructor makes
     * both buttons skip the notification.
     */
    public interface OnAddUserListener {
        void onCancel();

        void onConfirm(String platform, String userName);
    }
    private final OnAddUserListener listener;

    public OppAddUserDialog(Context context, OnAddUserListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Trimming makes a name of only spaces count as empty, which shows a short toast and returns
     * without calling the listener. Otherwise the listener gets the current platform code and the
     * trimmed name, for example "1" and "abc" for an input of "  abc " after the second button was
     * checked.
     */
    private void submit() {
        String userName = mEtAddUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getContext(), "用户名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (listener != null) {
            listener.onConfirm(platform, userName);
        }
    }

    @OnClick({R.id.tv_add_negative, R.id.tv_add_confirm})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_add_negative:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_add_confirm:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_user);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout and the listener below dereferences mRgAddPlatform.
        ButterKnife.bind(this);

        mRgAddPlatform.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither button leaves the previous platform code in place.
                if (checkedId == R.id.ib_add_58) {
                    platform = "0";
                } else if (checkedId == R.id.ib_add_ganji) {
                    platform = "1";
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // lets the soft keyboard show up for the user name field
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
