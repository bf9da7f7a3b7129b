/*
 * Shows the grouped detail of one opportunity in a RecyclerView with a sticky group header, with
 * footer actions that release it with a reason, move it to a library or transfer it. onCreate
 * prepares the window and status bar, binds the views and reads the release types from the intent.
 * It then creates the presenter and asks it to set up the footer buttons before loading the
 * detail. The public methods let callers fill the list, set the title, switch between a single
 * footer button and a pair, and show toasts or a success dialog. The dialog confirmations and
 * finishWithResult all set result code 10 before finishing, while the title bar's back arrow
 * finishes without a result.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.presenter.OpportunityDetailMorePresenter;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetailMorePass;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;
import com.dortefen.wbmarketing.crm.view.adapter.OpportunityGroupAdapter;
import com.dortefen.wbmarketing.crm.view.group.holder.ViewFinder;
import com.dortefen.wbmarketing.crm.view.group.list.StickyGroupList;
import com.dortefen.wbmarketing.crm.view.group.model.ContentItem;
import com.dortefen.wbmarketing.crm.view.group.model.SectionGroup;
import com.dortefen.wbmarketing.crm.view.widget.OppReleaseDialog;
import com.dortefen.wbmarketing.crm.view.widget.TitleBar;

import java.util.ArrayList;

public class OpportunityDetailMoreActivity extends BaseActivity {

    @BindView(R.id.tb_opportunity_detail_more)
    public TitleBar tbOpportDetailMore;

    @BindView(R.id.rv_opportunity_detail_more)
    public RecyclerView rvOpportunityDetailMore;

    @BindView(R.id.opp_detail_more_sticky)
    public RelativeLayout rlOppDetailSticky;

    @BindView(R.id.tv_opportunity_group_icon)
    public TextView tvOpportunityGroupIcon;

    @BindView(R.id.tv_opp_foot_single)
    TextView mTvOppFootSingle;
    @BindView(R.id.tv_opp_foot_left)
    TextView mTvOppFootLeft;
    @BindView(R.id.tv_opp_foot_right)
    TextView mTvOppFootRight;
    @BindView(R.id.ll_opp_foot_double)
    LinearLayout mLlOppFootDouble;

    /**
     * Activity reference passed to dpToPx when toggleGroupIcon resizes the arrow.
     */
    private Context context = this;

    private OpportunityDetailMorePresenter presenter;
    /**
     * Filled only when fromType is STATE_FOUR or STATE_FIVE; otherwise it stays null.
     */
    private ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes;
    /**
     * Replaced with a new list each time showDetail runs.
     */
    private StickyGroupList<ContentItem, SectionGroup> adapter;
    /**
     * The two builders are created once and kept; each show() call builds and displays a new
     * AlertDialog from the same settings.
     */
    private AlertDialog.Builder pickLibraryDialog;
    /**
     * Created on first use and then reused, so its listener and release types are fixed from that
     * first call.
     */
    private OppReleaseDialog releaseDialog;
    private AlertDialog.Builder transferDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request has to come before setContentView, or Android throws.
        setupWindow();
        setupStatusBar();
        setContentView(R.layout.activity_opportunity_detail_more);
        // Binding has to follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
        readIntentData();
        presenter = new OpportunityDetailMorePresenter(this, fromType, loginData);
        // Footer buttons are set up before the detail request is started.
        presenter.setupActionButtons();
        presenter.loadDetail();
    }

    private void readIntentData() {
        if (fromType == EventKeys.STATE_FOUR || fromType == EventKeys.STATE_FIVE) {
            releaseTypes = (ArrayList<OpportunityListBean.ReleaseTypesBean>) getIntent().getSerializableExtra(EventKeys.RELEASE_LIST_KEY);
        }
    }

    /**
     * Adds 0.5 before the int cast so the result rounds to the nearest pixel. For example, 8 dp at
     * density 2.0 gives 16.5, cast to 16, and 15 dp at density 1.5 gives 23.0, cast to 23.
     */
    private int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    /**
     * Below KitKat the status bar is left as is. KitKat gets only the translucent flag, and
     * Lollipop and above get a fully transparent bar, so the last check always passes when it is
     * reached.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyTransparentStatusBar();
        }
    }

    /**
     * setStatusBarColor only takes effect once the translucent flag is cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The layout flags let the content extend under the
     * bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyTransparentStatusBar() {
        Window window = getWindow();
        // Clear translucent flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Set status bar to transparent
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Finds the current arrow by comparing the background's constant state with arrow_down's,
     * because each getDrawable call returns a new Drawable but loads of one resource share a
     * constant state. A down arrow becomes a right arrow of 8x14 dp, and anything else becomes a
     * down arrow of 15x8 dp.
     */
    private void toggleGroupIcon() {
        if (tvOpportunityGroupIcon.getBackground().getConstantState().equals(
                getResources().getDrawable(R.mipmap.arrow_down).getConstantState())) {
            tvOpportunityGroupIcon.getLayoutParams().width = dpToPx(context, 8);
            tvOpportunityGroupIcon.getLayoutParams().height = dpToPx(context, 14);
            tvOpportunityGroupIcon.setBackgroundResource(R.mipmap.arrow_right);
        } else {
            tvOpportunityGroupIcon.getLayoutParams().width = dpToPx(context, 15);
            tvOpportunityGroupIcon.getLayoutParams().height = dpToPx(context, 8);
            tvOpportunityGroupIcon.setBackgroundResource(R.mipmap.arrow_down);
        }
    }

    @Override
    protected String getPageName() {
        // The tag depends on fromType and needs the presenter that onCreate creates.
        return presenter.getPageTag(fromType);
    }

    public void setupLayoutManager() {
        // A vertical linear layout with predictive item animations turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvOpportunityDetailMore.setLayoutManager(layoutManager);
    }

    public void showReleaseDialog() {
        if (null == releaseDialog) {
            // Choosing a reason submits it, sets result 10 and closes the activity; cancelling
            // leaves the activity open.
            OppReleaseDialog.OnReleaseListener listener = new OppReleaseDialog.OnReleaseListener() {
                @Override
                public void onSelect(String selectReason) {
                    presenter.submitAbandonReason(selectReason);
                    setResult(10);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            };
            releaseDialog = new OppReleaseDialog(this, releaseTypes, listener);
        }

        // 设置背景成透明色
        releaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        releaseDialog.show();
    }

    /**
     * 展示商机详情
     */
    public void showDetail(OpportunityDetailMorePass... detailPasses) {
        // Each call builds a fresh sticky list and adds one group per pass, in argument order;
        // with no passes the list has no groups. The header binding and the reload come only after
        // all groups have been added.
        adapter = new StickyGroupList<>(this, rvOpportunityDetailMore);
        OpportunityGroupAdapter groupAdapter = new OpportunityGroupAdapter(adapter);
        adapter.setAdapter(groupAdapter);
        for (OpportunityDetailMorePass detailPass : detailPasses) {
            adapter.addGroup(detailPass.getSection(), detailPass.getItems());
        }
        adapter.bindHeader(rlOppDetailSticky, new StickyGroupList.HeaderCallback() {
            TextView groupName;

            @Override
            public void bindViewFinder(ViewFinder finder) {
                // The group name view is looked up once, when the header is bound, and reused on
                // every update.
                groupName = finder.findView(R.id.tv_opportunity_group_name);
            }

            @Override
            public void onHeaderUpdate(boolean isPinned, Object item) {
                ContentItem contentItem = (ContentItem) item;
                groupName.setText(contentItem.getText());
                // Only a pinned header whose item id is 0 flips the arrow, and each such update
                // flips it again.
                if (isPinned && contentItem.getId() == 0) {
                    toggleGroupIcon();
                }
            }
        });
        adapter.reload();
    }

    /**
     * 配置头部
     */
    public void setTitleBar(String titleText) {
        tbOpportDetailMore.setImmersive(true);
        tbOpportDetailMore.setBackgroundColor(Color.BLACK);
        tbOpportDetailMore.setLeftImageResource(R.mipmap.title_back);
        tbOpportDetailMore.setTitle(titleText);
        tbOpportDetailMore.setTitleColor(Color.WHITE);
        // The back arrow finishes without setting a result, unlike the action paths.
        tbOpportDetailMore.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void showToast(String toastText) {
        Toast.makeText(OpportunityDetailMoreActivity.this, toastText, Toast.LENGTH_SHORT).show();
    }

    public void setFootText(String text) {
        mTvOppFootSingle.setText(text);
    }

    @OnClick({R.id.tv_opp_foot_single, R.id.tv_opp_foot_left, R.id.tv_opp_foot_right})
    public void onClick(View view) {
        // The single footer button depends on fromType: STATE_FOUR opens the release dialog, and
        // STATE_SIX or STATE_SEVEN open the library picker. The left and right buttons open the
        // transfer and release dialogs whatever the type.
        switch (view.getId()) {
            case R.id.tv_opp_foot_single:
                if (fromType == EventKeys.STATE_FOUR) {
                    showReleaseDialog();
                } else if (fromType == EventKeys.STATE_SIX || fromType == EventKeys.STATE_SEVEN) {
                    showPickLibraryDialog();
                } else if (fromType == EventKeys.STATE_SIX) {
                    showTransferDialog();
                }
                break;

            case R.id.tv_opp_foot_left:
                showTransferDialog();
                break;

            case R.id.tv_opp_foot_right:
                showReleaseDialog();
                break;
        }
    }

    private void showPickLibraryDialog() {
        if (null == pickLibraryDialog) {
            pickLibraryDialog = new AlertDialog.Builder(this);
            pickLibraryDialog.setTitle("请选择");
            pickLibraryDialog.setItems(new String[]{"私有库", "临时库"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item index 0 (private library) binds with STATE_SIX_ALT and index 1
                    // (temporary library) with STATE_FIVE_ALT. The activity finishes with result
                    // 10 as soon as the call returns.
                    presenter.bindOpportunity(which == 0
                            ? EventKeys.STATE_SIX_ALT : EventKeys.STATE_FIVE_ALT);
                    setResult(10);
                    finish();
                }
            });
            pickLibraryDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        pickLibraryDialog.show();
    }

    private void showTransferDialog() {
        if (null == transferDialog) {
            transferDialog = new AlertDialog.Builder(this);
            transferDialog.setTitle("是否转至私有库？");
            transferDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            transferDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the transfer closes the activity with result 10 right after the
                    // presenter call returns.
                    presenter.transferOpportunity();
                    setResult(10);
                    finish();
                }
            });
        }
        transferDialog.show();
    }

    public void showTransferSuccess() {
        // Unlike the cached builders, this one is built fresh on every call. OK dismisses the
        // dialog, sets result 10 and finishes.
        AlertDialog.Builder transferSuccessDialog = new AlertDialog.Builder(this);
        transferSuccessDialog.setTitle("转入成功！");
        transferSuccessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(10);
                finish();
            }
        });
        transferSuccessDialog.show();
    }

    /**
     * The two footer layouts exclude each other: whichever of the single button and the double row
     * is shown, the other is gone.
     */
    public void showDoubleFoot() {
        mTvOppFootSingle.setVisibility(View.GONE);
        mLlOppFootDouble.setVisibility(View.VISIBLE);
    }

    public void showSingleFoot() {
        mTvOppFootSingle.setVisibility(View.VISIBLE);
        mLlOppFootDouble.setVisibility(View.GONE);
    }

    /**
     * Uses the same result code 10 as the dialog paths, so callers see one outcome for all of
     * them.
     */
    public void finishWithResult() {
        setResult(10);
        finish();
    }
}
