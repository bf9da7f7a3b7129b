/*
 * Hosts the chart screens in a vertical pager and fits the screen orientation to the page shown.
 * initViewPager runs from onActivityCreated, after onCreateView has inflated the view; it builds
 * the pages, restores the saved page and creates the page listener. onStart attaches that listener
 * and registers for EventBus string events, and onStop undoes both. Page selection and the
 * setOrientation event lock orientation on page 2 and follow the sensor elsewhere, while setScroll
 * and setNoScroll toggle swiping.
 */
package com.dortefen.wbmarketing.charts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseUbAnalysisFragment;
import com.dortefen.wbmarketing.main.view.adapter.FragmentListAdapter;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.verticalpage.VerticalPageTransformer;
import com.dortefen.wbmarketing.widget.verticalpage.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 图表fragment
 */
public class ChartsFragment extends BaseUbAnalysisFragment {
    private VerticalViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View rootView;
    /**
     * Bundle key under which onSaveInstanceState keeps the current page index.
     */
    private final String currentPageKey = "currentPage";

    /**
     * 动态设置屏幕方向
     * @param screenOrientation
     */
    private void setOrientation(int screenOrientation) {
        // setRequestedOrientation is called only when the value differs, so repeated page or event
        // notifications don't request the same orientation again.
        if (getActivity().getRequestedOrientation() != screenOrientation) {
            getActivity().setRequestedOrientation(screenOrientation);
        }
    }

    /**
     * 初始化viewpager
     * @param savedInstanceState
     */
    private void initViewPager(Bundle savedInstanceState) {
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.vertical_viewpager);
        viewPager.setPageTransformer(true, new VerticalPageTransformer());
        //去除OverScroll的烦人阴影
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LineChartFragment lineChartFragment = LineChartFragment.newInstance();
        VIPChartFragment vipChartFragment = VIPChartFragment.newInstance();
        PieChartFragment pieChartFragment = PieChartFragment.newInstance();
        List<Fragment> fragmentList = new ArrayList<>();
        // Page order is fixed: index 0 is the VIP chart, 1 the line chart, and 2 the pie chart
        // when it is added.
        fragmentList.add(vipChartFragment);
        fragmentList.add(lineChartFragment);

        if (loginData.getProductLine() == 100001 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragmentList.add(pieChartFragment);
        }

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentListAdapter);
        // A limit of 3 covers every page, so no child fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Restores the index saved by onSaveInstanceState; a fresh start shows the line chart at
        // index 1.
        if (savedInstanceState != null) {
            int currentPage = savedInstanceState.getInt(currentPageKey);
            viewPager.setCurrentItem(currentPage);
        } else {
            //默认显示折线图
            viewPager.setCurrentItem(1);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            //选中后（滑动也包括点击）  position 选中的item
            @Override
            public void onPageSelected(int position) {
                // NOSENSOR makes the activity ignore the rotation sensor while the pie chart is
                // shown; the other pages follow the sensor.
                if (position == 2) {
                    //饼图
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
    }

    public static ChartsFragment newInstance() {
        Log.d("ChartsFragment", "newInstance: ");
        return new ChartsFragment();
    }


    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("ChartsFragment", "onActivityCreated: ");
        // Runs here because it needs rootView, which onCreateView has set by this point.
        initViewPager(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ChartsFragment", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ChartsFragment", "onCreateView: ");
        // Kept in a field because initViewPager looks up the pager in it afterwards.
        rootView = inflater.inflate(R.layout.activity_main_charts, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d("ChartsFragment", "onDestroy: ");
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        LogUtils.debug("eventBus-->",event);
        // Events that arrive before the pager exists are dropped, and strings other than the three
        // below are ignored.
        if (viewPager != null) {
            if (event.equals("setScroll")) {
                viewPager.setScanScroll(true);
            } else if (event.equals("setNoScroll")) {
                viewPager.setScanScroll(false);
            } else if (event.equals("setOrientation")) {
                // Re-applies the orientation for the current page with the same rule as
                // onPageSelected.
                if (viewPager.getCurrentItem() == 2) {
                    //饼图
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.d("ChartsFragment", "onPause: ");
        super.onPause();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on viewPager having been built in onActivityCreated.
        outState.putInt(currentPageKey, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d("ChartsFragment", "onStart: ");
        super.onStart();
        // Added here, as onStop removes it: initViewPager has built it by the first start.
        viewPager.addOnPageChangeListener(pageChangeListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Log.d("ChartsFragment", "onStop: ");
        super.onStop();
        // Mirrors onStart, so the listener and the EventBus subscription are not added twice when
        // the fragment starts again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        EventBus.getDefault().unregister(this);
    }
}
