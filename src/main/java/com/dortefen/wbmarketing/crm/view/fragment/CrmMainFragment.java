/*
 * Shows the CRM home grid and turns each tile under rl_crm_parent into an entry point to another
 * screen. onCreateView inflates the layout and binds mRlCrmParent. Every onStart then walks that
 * container's children and gives each one two listeners: a touch listener that toggles the
 * selected state of its icon and label, and a click listener that reports a user event and starts
 * an activity chosen by the tile's position. Four of the tiles open the same
 * CrmPrivateListActivity and differ only by the flag extra in the intent; the other five open
 * their own activities directly.
 */
package com.dortefen.wbmarketing.crm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseUbAnalysisFragment;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.view.activity.CrmPrivateListActivity;
import com.dortefen.wbmarketing.crm.view.activity.ElectronicContractActivity;
import com.dortefen.wbmarketing.crm.view.activity.EntryOpportunityActivity;
import com.dortefen.wbmarketing.crm.view.activity.RechargeActivity;
import com.dortefen.wbmarketing.main.view.activity.AptitudeActivity;
import com.dortefen.wbmarketing.prices.checksPriceActivity;

/**
 * Crm主界面
 */
public class CrmMainFragment extends BaseUbAnalysisFragment {
    private final String TAG = "CrmMainFragment";

    /**
     * Container whose direct children are the tiles. initTiles expects each child to be a
     * RelativeLayout with an ImageView at index 0 and a TextView at index 1, and the order of the
     * children decides which action each tile runs.
     */
    @BindView(R.id.rl_crm_parent)
    RelativeLayout mRlCrmParent;

    /**
     * Returns null, so this fragment hands no page name to BaseUbAnalysisFragment.
     */
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself. Binding right after fills mRlCrmParent before onStart reads it.
        View view = inflater.inflate(R.layout.fragment_crm_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * initTiles runs on every start and replaces the listeners each time. It needs mRlCrmParent,
     * which is already bound in onCreateView.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart: ");
        super.onStart();
        initTiles();
    }

    /**
     * Casts every child to RelativeLayout, so a child of any other type in the layout throws
     * ClassCastException here. An empty container simply leaves nothing wired.
     */
    private void initTiles() {
        for (int i = 0; i < mRlCrmParent.getChildCount(); i++) {
            final RelativeLayout child = (RelativeLayout) mRlCrmParent.getChildAt(i);
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The icon and label are looked up from the captured child on each event
                    // rather than stored. If a tile's inner layout differs, these casts fail only
                    // when that tile is actually touched.
                    ImageView icon = (ImageView) child.getChildAt(0);
                    TextView label = (TextView) child.getChildAt(1);

                    // DOWN selects the icon and the label; UP or CANCEL (the finger moved off) clears them.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        icon.setSelected(true);
                        label.setSelected(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        icon.setSelected(false);
                        label.setSelected(false);

                    }
                    // Returning false leaves the event unconsumed, so the view's own handling
                    // still runs and the click listener set below still fires on release.
                    return false;
                }
            });

            // The loop counter keeps changing after each pass, so it is copied into a final local
            // that the anonymous listener captures as the tile's own position.
            final int index = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches purely on position. For example, the fourth child (index 3)
                    // reports the charge event and opens RechargeActivity, while any child at
                    // index 9 or beyond falls through to default and does nothing.
                    switch (index) {
                        case 0:
                            //私海池
                            reportUserEvent("btn_click_crm_privatePods", "");
                            openPrivatePods();
                            break;
                        case 1:
                            //公海池
                            reportUserEvent("btn_click_crm_publicPods", "");
                            openPublicPods();
                            break;
                        case 2:
                            //临时池
                            reportUserEvent("btn_click_crm_tempPods", "");
                            openTempPods();
                            break;
                        case 3:
                            //账户充值
                            reportUserEvent("btn_click_crm_charge", "");
                            startActivity(new Intent(CrmMainFragment.this.getActivity(),
                                    RechargeActivity.class));
                            break;
                        case 4:
                            //资质
                            reportUserEvent("btn_click_arbitration_pageView", "");
                            startActivity(new Intent(CrmMainFragment.this.getActivity(),
                                    AptitudeActivity.class));
                            break;
                        case 5:
                            // 商机录入
                            reportUserEvent("btn_click_crm_businessInput", "");
                            startActivity(new Intent(CrmMainFragment.this.getActivity(),
                                    EntryOpportunityActivity.class));
                            break;
                        case 6:
                            //大客户经营
                            reportUserEvent("btn_click_crm_vipCustomer", "");
                            openVipCustomers();
                            break;
                        case 7:
                            //电子合同
                            reportUserEvent("btn_click_crm_myContract", "");
                            startActivity(new Intent(CrmMainFragment.this.getActivity(),
                                    ElectronicContractActivity.class));
                            break;
                        case 8:
                            //价格查询
                            reportUserEvent("btn_click_priceList_pageView", "");
                            startActivity(new Intent(CrmMainFragment.this.getActivity(),
                                    checksPriceActivity.class));
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * The private, public, temporary and VIP tiles all open CrmPrivateListActivity. The value
     * under EventKeys.ACTIVITY_FLAG_KEY is the only thing that tells them apart: STATE_FOUR here,
     * then STATE_SIX, STATE_FIVE and STATE_SEVEN in the methods below.
     */
    private void openPrivatePods() {
        //私海界面
        Intent intent = new Intent(getActivity(), CrmPrivateListActivity.class);
        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, EventKeys.STATE_FOUR);
        startActivity(intent);
    }

    private void openPublicPods() {
        //公海界面
        Intent intent = new Intent(getActivity(), CrmPrivateListActivity.class);
        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, EventKeys.STATE_SIX);
        startActivity(intent);
    }

    private void openTempPods() {
        //临时池界面
        Intent intent = new Intent(getActivity(), CrmPrivateListActivity.class);
        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, EventKeys.STATE_FIVE);
        startActivity(intent);
    }

    private void openVipCustomers() {
        //大客户经营界面
        Intent intent = new Intent(getActivity(), CrmPrivateListActivity.class);
        intent.putExtra(EventKeys.ACTIVITY_FLAG_KEY, EventKeys.STATE_SEVEN);
        startActivity(intent);
    }

}
