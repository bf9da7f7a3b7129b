/*
 * Shows a pull-to-refresh list of CRM customer records whose layout and loading depend on
 * fromType: STATE_SEVEN hides the sort tabs and shows the add button, and the other types show
 * sort tabs whose labels vary with fromType. onCreate binds views, wires the tabs and refresh
 * gestures, then asks CrmListPresenter for page 1 of tab 0. Results come back through
 * showOpportunities or showImportantOpps, and further pages through appendOpportunities or
 * appendImportantOpps. firstLoad, page and hasMore are shared by all of these: the first result
 * builds the RecyclerView, later results refill it, and page and hasMore drive load-more, which
 * only STATE_SIX and STATE_SEVEN use.
 */
package com.dortefen.wbmarketing.crm.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.FrameLayout;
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
import com.dortefen.wbmarketing.crm.model.bean.ImportantOppListBean;
import com.dortefen.wbmarketing.crm.model.bean.OpportunityListBean;
import com.dortefen.wbmarketing.crm.presenter.CrmListPresenter;
import com.dortefen.wbmarketing.crm.callback.CrmPrivateListCallback;
import com.dortefen.wbmarketing.crm.view.activity.callback.ImportantOppListCallback;
import com.dortefen.wbmarketing.crm.view.adapter.ImportantOpportunityAdapter;
import com.dortefen.wbmarketing.crm.view.adapter.OpportunityListAdapter;
import com.dortefen.wbmarketing.crm.view.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import statusbar.util.StatusBarHelper;

/**
 * Implements ImportantOppListCallback, and the activity is passed as this into every presenter
 * load and delete call.
 */
public class CrmPrivateListActivity extends BaseActivity implements ImportantOppListCallback {

    @BindView(R.id.main_title)
    TextView mMainTitle;

    @BindView(R.id.ll_opportunity_select_bar)
    LinearLayout mLlOpportunitySelectBar;

    @BindView(R.id.rv_opportunity)
    RecyclerView mRv;

    @BindView(R.id.refresh_opportunity)
    SuperSwipeRefreshLayout mRefresh;

    @BindView(R.id.apti_cancel)
    ImageView mAptiCancel;

    @BindView(R.id.iv_title_add)
    ImageView mIvTitleAdd;
    /**
     * Backs the swipe-to-delete list. Only the first showImportantOpps call creates it.
     */
    private ImportantOpportunityAdapter importantAdapter;
    /**
     * Only the first showOpportunities call creates it. Later results reuse it.
     */
    private OpportunityListAdapter opportunityAdapter;
    private List<OpportunityListBean.ListBean> opportunityList;
    /**
     * Declared as the callback interface, but onCreate builds it as a CrmListPresenter. Every
     * load, delete and analytics tag goes through it.
     */
    private CrmPrivateListCallback opportunityPresenter;
    //tab
    private int currentType = -1;
    private List<ImportantOppListBean.DataBean> importantList;
    /**
     * Shared by both show methods. Whichever result arrives first sets up the layout manager,
     * divider and adapter, and every later result only refills the existing list.
     */
    private boolean firstLoad = true;
    /**
     * Rows requested per page by the paged types. It is also the threshold below which an append
     * ends paging.
     */
    private int pageSize = 15;
    /**
     * Rows requested in one go by the types that don't page.
     */
    private int maxCount = 30;
    /**
     * Turns false once an append returns null or fewer than pageSize rows. selectTab and loadData
     * set it back to true.
     */
    private boolean hasMore = true;
    /**
     * Next page number for load-more. Page 1 always comes from the initial, tab or reload request,
     * so every reset puts this back at 2.
     */
    private int page = 2;
    /**
     * Reached only by the delayed message from onRestart. The handler uses the looper of the
     * thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();

        }
    };

    /**
     * Each bar child is a FrameLayout whose first child is the label and whose second child is an
     * indicator; only the tab at position is marked selected and shows its indicator. It then
     * reloads page 1 of that sort with firstPageSize rows and restarts paging.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mLlOpportunitySelectBar.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) mLlOpportunitySelectBar.getChildAt(i);
            TextView tv = (TextView) child.getChildAt(0);
            View v = child.getChildAt(1);
            tv.setSelected(position == i);
            v.setVisibility(position == i ? View.VISIBLE : View.GONE);
        }
        opportunityPresenter.loadOpportunities(this, position, firstPageSize(), 1);
        page = 2;
        hasMore = true;
    }

    /**
     * Opened by a swipe. Confirming asks the presenter to unbind the user; the row leaves the list
     * only later, in onItemDeleted.
     */
    private void showDeleteDialog(final RecyclerView.ViewHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否删除用户?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is read at the holder's adapter position when the user confirms. The
                // user and VIP ids of that row go to the presenter.
                ImportantOppListBean.DataBean bean = importantList.get(holder.getAdapterPosition());
                opportunityPresenter.deleteItem(CrmPrivateListActivity.this, holder, bean.getUserId(), bean.getVipId());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                importantAdapter.notifyDataSetChanged(); // 关闭滑动菜单，取消删除
            }
        });
        builder.show();
    }

    private void setAddVisible(boolean isAdd) {
        mIvTitleAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull-to-refresh and the delayed reload after onRestart. STATE_SIX and STATE_SEVEN reload
     * the shown type with pageSize rows; other types reload currentType with maxCount rows. Paging
     * restarts as on a tab change.
     */
    private void loadData() {
        page = 2;
        hasMore = true;
        if (fromType == EventKeys.STATE_SEVEN || fromType == EventKeys.STATE_SIX) {
            opportunityPresenter.loadOpportunities(this, currentType, pageSize, 1);
        } else {
            opportunityPresenter.loadOpportunities(this, currentType, maxCount, 1);
        }
    }

    /**
     * Sets the status bar, title, tab bar and add button for fromType. Pull-to-refresh is wired to
     * loadData, and push-to-load-more to the next page.
     */
    private void initViews() {
        StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);
        updateTitle();
        setSelectBarVisible(fromType != EventKeys.STATE_SEVEN);//5临时库,4私有
        setAddVisible(fromType == EventKeys.STATE_SEVEN);
        initTabTitles();
        mRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        mRefresh.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example with pageSize 15: after page 1, the first push requests page 2 and
                // leaves page at 3. If that page holds fewer than 15 rows, the append clears
                // hasMore, and the next push ends up in the else branch.
                if ((fromType == EventKeys.STATE_SIX || fromType == EventKeys.STATE_SEVEN) && hasMore) {
                    opportunityPresenter.loadOpportunities(CrmPrivateListActivity.this, currentType, pageSize, page++);
                } else {
                    // Unpaged types always come here. setLoadMore(false) stops the footer spinner
                    // that the push started.
                    Toast.makeText(CrmPrivateListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mRefresh.setLoadMore(false);
                }
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });

    }

    /**
     * Labels the tabs by index. Index 0 is the follow-up time, or the refresh time on STATE_SIX.
     * Index 1 is the release time. Any later index is the refresh time, or the creation time on
     * STATE_SIX. Only index 0 is marked selected here.
     */
    private void initTabTitles() {
        for (int i = 0; i < mLlOpportunitySelectBar.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) mLlOpportunitySelectBar.getChildAt(i);
            TextView tv = (TextView) child.getChildAt(0);
            if (i == 0) {
                tv.setSelected(true);
                if (fromType == EventKeys.STATE_SIX) {
                    tv.setText("刷新时间");
                } else {
                    tv.setText("跟进时间");
                }
            } else if (i == 1) {
                tv.setText("释放时间");
            } else {
                if (fromType == EventKeys.STATE_SIX) {
                    tv.setText("创建时间");
                } else {
                    tv.setText("刷新时间");
                }
            }
        }
    }

    /**
     * Each click reports the presenter's tag for that tab index. It reloads only when the index
     * differs from currentType, which is set only when showOpportunities runs and starts at -1. A
     * second click on the shown tab only reports.
     */
    private void bindTabClicks() {
        for (int j = 0; j < mLlOpportunitySelectBar.getChildCount(); j++) {
            final int index = j;
            FrameLayout child = (FrameLayout) mLlOpportunitySelectBar.getChildAt(j);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEventWithValue(opportunityPresenter.getSortTabTag(index), "");
                    if (currentType != index) {    //需要刷新数据
                        selectTab(index);
                    }
                }
            });
        }
    }


    /**
     * Takes the row out of importantList at the holder's position and tells the adapter, so the
     * row animates out.
     */
    @Override
    public void onItemDeleted(RecyclerView.ViewHolder holder) {    //数据已删除
        importantList.remove(holder.getAdapterPosition());
        importantAdapter.notifyItemRemoved(holder.getAdapterPosition());
    }

    @Override
    public void showImportantOpps(List<ImportantOppListBean.DataBean> list) {
        // On the first result, importantList becomes the list object passed in. The adapter
        // reports an analytics event on item clicks.
        if (firstLoad) {
            firstLoad = false;
            mRv.setLayoutManager(new LinearLayoutManager(this));
            importantList = list;
            importantAdapter = new ImportantOpportunityAdapter(importantList, new ImportantOpportunityAdapter.ImportantOppItemClickListener() {
                @Override
                public void onItemClick() {
                    reportEventWithValue("btn_click_vipbusiness_businessItem", "");
                }
            });
            mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mRv.setAdapter(importantAdapter);
            // Swiping a row left or right opens the delete dialog. Long-press drag is off, so long
            // press never starts the declared up and down drags.
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                    Collections.swap(importantList, holder.getAdapterPosition(), target.getAdapterPosition());
                    importantAdapter.notifyItemMoved(holder.getAdapterPosition(), target.getAdapterPosition());
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    showDeleteDialog(holder);
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                }
            }).attachToRecyclerView(mRv);
        } else {
            // On later results, the list is cleared and refilled in place, with null treated as an
            // empty list. The view then scrolls to the top and stops the refresh spinner.
            importantList.clear();
            if (list == null) {
                list = new ArrayList<>();
            }
            importantList.addAll(list);
            importantAdapter.notifyDataSetChanged();
            mRv.scrollToPosition(0);
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showOpportunities(List<OpportunityListBean.ListBean> list, int type, List<OpportunityListBean.ReleaseTypesBean> releaseTypes) {
        if (firstLoad) {
            firstLoad = false;
            mRv.setLayoutManager(new LinearLayoutManager(this));
            mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            opportunityList = list;
            // releaseTypes and fromType reach the adapter only here. Later results change the rows
            // but not these.
            opportunityAdapter = new OpportunityListAdapter(this, opportunityList, releaseTypes, fromType, new OpportunityListAdapter.OpportunityItemClickListener() {
                @Override
                public void onItemClick() {
                    reportEventWithValue(opportunityPresenter.getItemClickTag(), "");
                }
            });
            mRv.setAdapter(opportunityAdapter);
        } else {
            // On later results, a null list counts as empty. Rows are replaced in place, then the
            // view scrolls to the top and the refresh spinner stops.
            if (list == null) {
                list = new ArrayList<>();
            }
            opportunityList.clear();
            opportunityList.addAll(list);
            opportunityAdapter.notifyDataSetChanged();
            mRv.scrollToPosition(0);
            mRefresh.setRefreshing(false);
        }
        // The title counts rows for STATE_FOUR and STATE_FIVE, so it is refreshed once the list
        // has its new size.
        if (fromType == EventKeys.STATE_FOUR || fromType == EventKeys.STATE_FIVE) {
            updateTitle();
        }
        // Set after the rows arrive, so tab clicks compare against the sort actually shown, not
        // the one last requested.
        currentType = type;
    }


    /**
     * Tab click listeners are bound only when the bar is shown. A hidden bar gets none.
     */
    public void setSelectBarVisible(boolean visible) {
        mLlOpportunitySelectBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            bindTabClicks();
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one the failed request
     * started.
     */
    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        mRefresh.setRefreshing(false);
        mRefresh.setLoadMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initViews uses them. The tab listeners set up in initViews read
        // opportunityPresenter only when clicked, so the presenter can be created afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_list);
        ButterKnife.bind(this);
        initViews();
        if (fromType != EventKeys.STATE_SEVEN) {
            initTabTitles();
        }
        opportunityPresenter = new CrmListPresenter(this, loginData, fromType);
        opportunityPresenter.loadOpportunities(this, 0, firstPageSize(), 1); //初始化的展示数据

    }

    /**
     * Rows of a first page: pageSize for the paged types STATE_SIX and STATE_SEVEN, maxCount for
     * the unpaged ones.
     */
    private int firstPageSize() {
        return fromType == EventKeys.STATE_SIX || fromType == EventKeys.STATE_SEVEN ? pageSize : maxCount;
    }

    @Override
    public void appendOpportunities(List<OpportunityListBean.ListBean> list) {
        if (list == null || list.size() < pageSize) {
            hasMore = false;
        }
        if (list != null) {
            opportunityList.addAll(list);
        }
        opportunityAdapter.notifyDataSetChanged();
        mRefresh.setLoadMore(false);
    }

    @Override
    public void appendImportantOpps(List<ImportantOppListBean.DataBean> list) {
        // Applies the same paging rule to the important list. Example: 15 rows keep paging going,
        // while 9 rows or null stop it.
        if (list == null || list.size() < pageSize) {
            hasMore = false;
        }
        if (list != null) {
            importantList.addAll(list);
        }
        importantAdapter.notifyDataSetChanged();
        mRefresh.setLoadMore(false);
    }

    @Override
    protected String getPageName() {
        return opportunityPresenter.getPageTag(fromType);
    }

    /**
     * STATE_FOUR and STATE_FIVE show the row count over a fixed 30. For example, 12 rows shows
     * 12/30, and 0/30 appears before any list exists. The other types get a fixed title.
     */
    public void updateTitle() {
        if (fromType == EventKeys.STATE_FOUR) {
            mMainTitle.setText(opportunityList == null ? "私有库 (0/30)" : "私有库 (" + opportunityList.size() + "/30)");

        } else if (fromType == EventKeys.STATE_SIX) {
            mMainTitle.setText("公海");

        } else if (fromType == EventKeys.STATE_FIVE) {
            mMainTitle.setText(opportunityList == null ? "临时库 (0/30)" : "临时库 (" + opportunityList.size() + "/30)");

        } else if (fromType == EventKeys.STATE_SEVEN) {
            mMainTitle.setText("重点客户");
        }
    }

    /**
     * Redraws every row, as the dialog's cancel button does.
     */
    @Override
    public void restoreItems() {
       importantAdapter.notifyDataSetChanged();
    }

    /**
     * Close finishes the activity. Add, visible only on STATE_SEVEN, opens
     * EntryOpportunityActivity with fromType under ACTIVITY_FLAG_KEY.
     */
    @OnClick({R.id.apti_cancel, R.id.iv_title_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apti_cancel:
                finish();
                break;
            case R.id.iv_title_add:
                reportEventWithValue("btn_click_vipbusiness_addBusiness", "");
                Intent intent = new Intent(this, EntryOpportunityActivity.class);
                intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, fromType);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning from another activity, such as the entry form, loadData runs after 500 ms
        // and resets paging.
        handler.sendEmptyMessageDelayed(0, 500);

    }
}
