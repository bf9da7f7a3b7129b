/*
 * Shows the details of one opportunity and runs the actions on it. onCreate binds the views,
 * builds the presenter with loginData and fromType, and then initData reads the id and asks the
 * presenter for the footer and the first load. The presenter answers through showOpportunityDetail
 * or showImportantDetail, each of which builds its adapter once and afterwards only refills the
 * shared user list. Footer clicks open one of three dialogs, and a confirmed release, transfer or
 * library choice calls the presenter and then finishes the activity without waiting for the
 * outcome. reloadHandler lets a reload be scheduled, and onDestroy clears it before dropping the
 * presenter.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppDetailBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityDetai1Bean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;
import com.dortefen.wbmarketing.crm.presenter.OpportunityDetailPresenterImpl;
import com.dortefen.wbmarketing.crm.presenter.contract.OpportunityDetailPresenter;
import com.dortefen.wbmarketing.crm.view.activity.contract.OpportunityDetailView;
import com.dortefen.wbmarketing.crm.view.adapter.OppImportantDetailAdapter;
import com.dortefen.wbmarketing.crm.view.adapter.OpportunityDetailAdapter;
import com.dortefen.wbmarketing.crm.view.widget.OppAddUserDialog;
import com.dortefen.wbmarketing.crm.view.widget.OppReleaseDialog;

import java.util.ArrayList;
import java.util.List;

import statusbar.util.StatusBarHelper;

/**
 * Detail screen for one opportunity. fromType decides the footer actions, and the presenter
 * delivers data through the OpportunityDetailView methods.
 */
public class OpportunityDetailActivity extends BaseActivity implements OpportunityDetailView {
    /**
     * The bound views are filled by ButterKnife.bind in onCreate and nulled by the binding's
     * unbind(), so none may be touched before bind.
     */
    @BindView(R.id.apti_cancel)
    ImageView mAptiCancel;
    @BindView(R.id.main_title)
    TextView mMainTitle;
    @BindView(R.id.rv_detail1)
    RecyclerView mRv;
    @BindView(R.id.tv_opp_foot_single)
    TextView mTvOppFootSingle;
    @BindView(R.id.tv_opp_foot_left)
    TextView mTvOppFootLeft;
    @BindView(R.id.tv_opp_foot_right)
    TextView mTvOppFootRight;
    @BindView(R.id.ll_opp_foot_double)
    LinearLayout mLlOppFootDouble;

    /**
     * Read once in initData; the reload handler and the more-details intent both use it, so it
     * must be set before the first loadDetail.
     */
    private String opportunityId; //商机ID
    /**
     * Stays null unless fromType is STATE_FOUR or STATE_FIVE; it goes to the release dialog and,
     * when non-empty, to the more-details screen.
     */
    private ArrayList<OpportunityListBean.ReleaseTypesBean> releaseTypes;
    /**
     * userList and bindUsers are the lists handed to the two adapters; refreshes clear and refill
     * these same objects instead of replacing them.
     */
    private List<OpportunityDetai1Bean.DetailBean.UserlistBean> userList;
    private List<String> bindUsers;
    private OpportunityDetailAdapter detailAdapter;
    private OppImportantDetailAdapter importantAdapter;
    private OppReleaseDialog releaseDialog; //释放dialog
    private OppAddUserDialog addUserDialog; //添加绑定用户dialog
    /**
     * Both builders are created once and cached; each show() on a builder creates and shows a
     * fresh dialog from it.
     */
    private AlertDialog.Builder transferDialog; //转至私有库确认dialog
    private AlertDialog.Builder chooseLibraryDialog; //选择转至私有库|临时库
    private OpportunityDetailPresenter presenter;
    /**
     * Every message, whatever its what value, causes one loadDetail call with the current
     * opportunityId.
     */
    Handler reloadHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            presenter.loadDetail(OpportunityDetailActivity.this, opportunityId);
        }
    };


    /**
     * The single footer button depends on fromType: STATE_FOUR opens the release dialog, STATE_SIX
     * and STATE_SEVEN open the library chooser, and any other fromType leaves the click with no
     * effect. For example, fromType STATE_SEVEN reports the vipbusiness event and then shows the
     * chooser.
     */
    @OnClick({R.id.tv_opp_foot_single, R.id.tv_opp_foot_left, R.id.tv_opp_foot_right, R.id.apti_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_opp_foot_single:
                if (fromType == EventKeys.STATE_FOUR) {
                    reportEventWithValue("btn_click_private_release", "");
                    showReleaseDialog();
                } else if (fromType==EventKeys.STATE_SIX){
                    reportEventWithValue("btn_click_public_bind", "");
                    showChooseLibraryDialog();
                }else if (fromType==EventKeys.STATE_SEVEN){
                    reportEventWithValue("btn_click_vipbusiness_bind", "");
                    showChooseLibraryDialog();
                }else if (fromType==EventKeys.STATE_SIX){
                    reportEventWithValue("btn_click_public_bind", "");
                    showTransferDialog();
                }
                break;
            case R.id.tv_opp_foot_left: //转入私有库
                // The left and right buttons sit in the double footer, so they act whenever
                // showDoubleFoot() has made it visible, whatever fromType is.
                reportEventWithValue("btn_click_toPrivate", "");
                showTransferDialog();
                break;
            case R.id.tv_opp_foot_right: //放入临时库
                reportEventWithValue("btn_click_temp_release", "");
                showReleaseDialog();
                break;
            case R.id.apti_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_detail1);
        // Order matters: bind first, since initData writes to mMainTitle, then the presenter,
        // since initData calls setupFoot and loadDetail on it.
        ButterKnife.bind(this);
        // fromType and loginData are not set in this class; the presenter receives whatever values
        // they hold at this point.
        presenter = new OpportunityDetailPresenterImpl(this, loginData, fromType);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 closes this screen for any request code; the more-details screen is
        // started for a result in onFooterClick.
        if (resultCode==10){
            finish();
        }
    }

    private void initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#000000"), 122);
        mMainTitle.setText("商机详情");
        // setupFoot receives only fromType, and it runs before the opportunity id is read.
        presenter.setupFoot(fromType);
        opportunityId = getIntent().getStringExtra(EventKeys.OPPORTUNITY_ID_KEY);
        //只有这两类tab会带入释放类型列表
        if (fromType == EventKeys.STATE_FOUR || fromType == EventKeys.STATE_FIVE) {
            // The cast is unchecked, so the extra under RELEASE_LIST_KEY must hold this list type;
            // a missing extra leaves releaseTypes null.
            releaseTypes = (ArrayList<OpportunityListBean.ReleaseTypesBean>) getIntent().getSerializableExtra(EventKeys.RELEASE_LIST_KEY);
        }
        // First request. reloadLater() schedules this same call again.
        presenter.loadDetail(this, opportunityId);
    }

    @Override
    protected String getPageName() {
        return presenter.getPageTag(fromType);
    }

    @Override
    public void reloadLater() {
        // Posts an empty message that triggers loadDetail 500 ms later; calls are not merged, so
        // three calls within the delay give three loads.
        reloadHandler.sendEmptyMessageDelayed(0, 500);
    }


    @Override
    public void showDoubleFoot() {
        // Swaps the single footer button for the two-button footer; showSingleFoot() swaps them back.
        mTvOppFootSingle.setVisibility(View.GONE);
        mLlOppFootDouble.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSingleFoot() {
        mTvOppFootSingle.setVisibility(View.VISIBLE);
        mLlOppFootDouble.setVisibility(View.GONE);
    }

    @Override
    public void dismissAddUserDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (addUserDialog != null && addUserDialog.isShowing()) {
            addUserDialog.dismiss();
        }
    }

    public void closePage() {
            // Not part of the overridden view methods; it only finishes the activity.
            finish();

    }

    @Override
    public void setFootText(String text) {
        mTvOppFootSingle.setText(text);
    }

    @Override
    public void showMessage(String message) {
        // An empty string is skipped, so no blank toast appears.
        if (!"".equals(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void showOpportunityDetail(OpportunityDetai1Bean dataBean) {
        // The first response sets the layout manager and builds the adapter. Later responses pass
        // on only the new user list, not the rest of getDetail().
        if (detailAdapter == null) {
            mRv.setLayoutManager(new LinearLayoutManager(this));
            List<OpportunityDetai1Bean.DetailBean.UserlistBean> userlist = dataBean.getDetail().getUserlist();
            // A null or empty list is replaced by a new ArrayList; a non-empty one is the
            // response's own list, which later refreshes clear and refill.
            if (userlist != null && userlist.size() != 0) {
                userList = userlist;
            } else {
                userList = new ArrayList<>();
            }
            detailAdapter = new OpportunityDetailAdapter(dataBean.getDetail(), userList, fromType, new OpportunityDetailAdapter.OpportunityDetailListener() {
                @Override
                public void onFooterClick() {
                    // Opens the more-details screen with the same id and fromType; releaseTypes
                    // goes along only when non-empty, and request code 0 brings the result back to
                    // onActivityResult.
                    reportEventWithValue(presenter.getDetailMoreTag(), "");
                    Intent intent = new Intent(OpportunityDetailActivity.this, OpportunityDetailMoreActivity.class);
                    intent.putExtra(EventKeys.OPPORTUNITY_ID_KEY, opportunityId);
                    intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, fromType);
                    if (releaseTypes != null && releaseTypes.size() != 0) {
                        intent.putExtra(EventKeys.RELEASE_LIST_KEY, releaseTypes);
                    }
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onContractClick() {
                    // A contract click only reports the event; nothing else happens here.
                    reportEventWithValue(presenter.getMakeContractTag()
                            , "");
                }

                @Override
                public void onBasicLeadClick(String leadsId) {
                    reportEventWithValue(presenter.getAddUserTag(), "");
                    showAddUserDialogWithType(leadsId);
                }
            });
            mRv.setAdapter(detailAdapter);
        } else {
            // Example: the first load had two users and a reload returns a null userlist. The list
            // is cleared, nothing is added, and the adapter redraws with zero users.
            userList.clear();
            List<OpportunityDetai1Bean.DetailBean.UserlistBean> newUserList = dataBean.getDetail().getUserlist();
            if (newUserList != null) {
                userList.addAll(newUserList);
            }
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showImportantDetail(ImportantOppDetailBean dataBean) {
        // Same pattern as showOpportunityDetail: build once, then refill bindUsers in place and
        // notify.
        if (importantAdapter == null) {
            mRv.setLayoutManager(new LinearLayoutManager(this));
            //布局中展示的用户
            List<String> mBindusers = dataBean.getData().getBindusers();
            if (mBindusers != null && mBindusers.size() != 0) {
                bindUsers = mBindusers;
            } else {
                bindUsers = new ArrayList<>();
            }
            // The add button opens the add-user dialog without a leadsId, whose listener confirms
            // through bindVipUser.
            importantAdapter = new OppImportantDetailAdapter(dataBean, bindUsers, new OppImportantDetailAdapter.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    showAddUserDialog();
                }
            });
            mRv.setAdapter(importantAdapter);
        } else {
            bindUsers.clear();
            List<String> newBindUsers = dataBean.getData().getBindusers();
            if (newBindUsers != null) {
                bindUsers.addAll(newBindUsers);
            }
            importantAdapter.notifyDataSetChanged();
        }
    }

    private void showChooseLibraryDialog() {
        if (chooseLibraryDialog == null) {
            chooseLibraryDialog = new AlertDialog.Builder(this);
            chooseLibraryDialog.setTitle("请选择");
            chooseLibraryDialog.setItems(new String[]{"私有库", "临时库"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first item (index 0) binds with STATE_SIX_ALT and the second with
                    // STATE_FIVE_ALT. The activity finishes right after handing the request to the
                    // presenter.
                    presenter.bindOpportunity(OpportunityDetailActivity.this,which == 0 ? EventKeys.STATE_SIX_ALT : EventKeys.STATE_FIVE_ALT);
                    dialog.dismiss();
                    finish();
                }
            });
            chooseLibraryDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        chooseLibraryDialog.show();
    }

    private void showTransferDialog() {
        if (transferDialog == null) {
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
                    // Confirming hands the transfer to the presenter and closes the screen at
                    // once; cancelling only dismisses.
                    presenter.transferOpportunity(OpportunityDetailActivity.this);
                    finish();
                }
            });
        }
        transferDialog.show();
    }

    private void showReleaseDialog() {
        if (releaseDialog == null) {
            // Built on first use with the releaseTypes read in initData, which is null unless
            // fromType is STATE_FOUR or STATE_FIVE. Selecting a reason passes its text to
            // releaseOpportunity and closes the screen, while cancel does nothing here.
            releaseDialog = new OppReleaseDialog(this, releaseTypes, new OppReleaseDialog.OnReleaseListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelect(String text) {
                    presenter.releaseOpportunity(OpportunityDetailActivity.this,text);
                    finish();
                }
            });
        }
        // A plain ColorDrawable replaces the window background before every show, not only at
        // creation.
        releaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        releaseDialog.show();
    }

    private void showAddUserDialog() {
        if (addUserDialog == null) {
            addUserDialog = new OppAddUserDialog(this, new OppAddUserDialog.OnAddUserListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(String platform, String userName) {
                    // Confirm does not dismiss the dialog here; dismissAddUserDialog() is the view
                    // method that closes it.
                    presenter.bindVipUser(OpportunityDetailActivity.this, platform,userName);
                }
            });
            addUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        addUserDialog.show();
    }

    private void showAddUserDialogWithType(final String leadsId) {
        if (addUserDialog == null) {
            addUserDialog = new OppAddUserDialog(this, new OppAddUserDialog.OnAddUserListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(String platform, String userName) {
                    // The listener built here passes the given leadsId to addUser along with the
                    // platform and user name.
                    presenter.addUser(OpportunityDetailActivity.this, platform,userName,leadsId);
                }
            });
            addUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        addUserDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reload still pending from reloadLater() would run on the dropped presenter.
        reloadHandler.removeCallbacksAndMessages(null);
        // The null check means detachView runs at most once. The presenter reference is then
        // dropped.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
