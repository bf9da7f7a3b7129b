/*
 * Runs the app's main screen: three content panes (charts, nearby map, CRM) that a bottom
 * navigation bar switches between, a slide-out left menu, and a fan-out arc menu of shortcuts to
 * other screens. onCreate reads the saved login; if there is none it only starts the login screen,
 * otherwise it fetches the city and category lists into private cache files, wires the views and
 * opens the charts tab. Switching tabs, opening the left menu and onPause each send the time spent
 * on the page that was showing to an analytics tracker and then restart its timer. Between onStart
 * and onStop the activity is registered on EventBus, whose string events hide or show the screen
 * chrome for landscape charts and trigger refetches. Push callbacks log each message and can show
 * a notice dialog.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.analytics.UbAnalysisManager;
import com.dortefen.wbmarketing.charts.ChartsFragment;
import com.dortefen.wbmarketing.common.MyApplication;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.crm.view.fragment.CrmMainFragment;
import com.dortefen.wbmarketing.main.PushCallbacks;
import com.dortefen.wbmarketing.main.view.fragment.MainLeftFragment;
import com.dortefen.wbmarketing.nearby.NearByFragment;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.prices.checksPriceActivity;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.PermissionChecker;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.DragLayout;
import com.dortefen.wbmarketing.widget.arcraymenu.ArcMenu;
import com.dortefen.wbpush.Push;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import statusbar.util.StatusBarHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public class MainActivity extends AppCompatActivity implements PushCallbacks {
    private final String activityLogTag = "MainActivity1";
    private final String logTag = "MainActivity";
    // The order matters: setupArcMenu maps indexes 0, 1 and 2 to the aptitude, information and
    // price-check screens.
    private static final int menuIcons[] = {R.drawable.aptitudeauth, R.drawable.infocard, R.drawable.pricequery};

    private TextView titleView;
    private ImageView iconView;
    @BindView(R.id.arcMenu1)
    ArcMenu mArcMenu1;
    @BindView(R.id.fl_main_crm)
    FrameLayout mFlMainCrm;
    @BindView(R.id.crm_layout)
    RelativeLayout mCrmLayout;
    @BindView(R.id.fl_main_map)
    FrameLayout mFlMainMap;
    @BindView(R.id.fl_main_charts)
    FrameLayout mFlMainCharts;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.upbottomnavline)
    View mUpbottomnavline;
    @BindView(R.id.bottomnav)
    LinearLayout mBottomnav;
    // A static list shared by every instance; the push callbacks append one formatted line for
    // each message or registration, and the copy-on-write list allows appends from any thread
    // while others iterate.
    public static List<String> pushMessages = new CopyOnWriteArrayList<String>();

    // Static, so it survives activity recreation within the same process; onDestroy sets it again
    // when the screen finishes. Fragments are attached only while it is true.
    private static boolean firstLaunch = true;
    private ChartsFragment chartsFragment;
    private MainLeftFragment leftFragment;
    private NearByFragment nearByFragment;
    // Null when no login is stored; onPause is the only method here that handles the null case.
    private LoginDataBean loginData;
    private UbAnalysisManager statsTracker;
    // Reassigned in onCreate; it serves as the Context for analytics, animations and cache files.
    private Context context = this;
    private DragLayout dragLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private CrmMainFragment crmFragment;
    // The index of the tab last shown, -1 until the first selectTab call; selectTab reads it
    // before overwriting it to know which page the user is leaving.
    private int currentTab = -1;
    // The id of the latest push message; the dialog button reads it when clicked, not when the
    // dialog was built.
    private String pushMessageId;

    // Checked on every onResume; if any permission is missing, PermissionsActivity is started with
    // request code 0.
    static final String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private PermissionChecker permissionChecker;

    // Callbacks of the list requests this activity started; onStop calls cancel on each one.
    private ArrayList<ApiCallback<String>> pendingCallbacks;


    //初始化底部导航
    public void initBottomNav() {
        // Child i of the bottom bar selects tab i, so the order of the bar's children must match
        // the EventKeys tab constants that selectTab compares against.
        for (int i = 0; i < mBottomnav.getChildCount(); i++) {
            // Copied to a final local because the anonymous listener can only capture effectively
            // final values.
            final int finalI = i;
            RelativeLayout rl = (RelativeLayout) mBottomnav.getChildAt(i);
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectTab(finalI);
                }
            });
        }
    }

    //切换到对应的tab
    private void selectTab(int tab) {
        // The selected child gets a selected icon and a white label, and every other child gets a
        // grey label; each child must be a RelativeLayout whose first child is the icon and second
        // the label, or the casts fail.
        for (int i = 0; i < mBottomnav.getChildCount(); i++) {
            RelativeLayout rl = (RelativeLayout) mBottomnav.getChildAt(i);
            ImageView iv = (ImageView) rl.getChildAt(0);
            TextView tv = (TextView) rl.getChildAt(1);
            if (tab == i) {
                iv.setSelected(true);
                tv.setTextColor(Color.WHITE);
            } else {
                iv.setSelected(false);
                tv.setTextColor(Color.parseColor("#82858b"));
            }
        }

        // Each branch shows one pane, sets the title and logs the click, then logs a page view for
        // the tab being left; trackPageView measures time since the last timer restart, so it must
        // run before currentTab is updated at the end.
        if (tab == EventKeys.TYPE_ALL) {
            //数据趋势界面
            mFlMainMap.setVisibility(View.GONE);
            mFlMainCharts.setVisibility(View.VISIBLE);
            mFlMainCrm.setVisibility(View.GONE);
            titleView.setText("效果控");
            trackButtonClick("btn_click_dataTrends_pageView");
            // Only two cases are told apart: leaving the nearby tab, or anything else, which is
            // logged as CRM.
            if (currentTab == EventKeys.TYPE_OTHER) {
                trackPageView("page_view_nearbyBusiness");
            } else {
                trackPageView("page_view_crm");
            }
            //旋转屏幕
            EventBus.getDefault().post("setOrientation");
        } else if (tab == EventKeys.TYPE_OTHER) {
            //周边商家分布
            mFlMainMap.setVisibility(View.VISIBLE);
            mFlMainCharts.setVisibility(View.GONE);
            mFlMainCrm.setVisibility(View.GONE);
            titleView.setText("比邻");
            // The map tab pins the orientation, while the charts tab posts "setOrientation" to
            // EventBus for its own handling.
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            trackButtonClick("btn_click_nearbyBusiness_pageView");
            if (currentTab == EventKeys.TYPE_SELF) {
                trackPageView("page_view_crm");
            } else {
                trackPageView("page_view_dataTrends");
            }
            // Posts "refreshMap" to EventBus every time this tab is shown.
            EventBus.getDefault().post("refreshMap");
        } else {
            //Crm界面
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            mFlMainCharts.setVisibility(View.GONE);
            mFlMainMap.setVisibility(View.GONE);
            mFlMainCrm.setVisibility(View.VISIBLE);
            titleView.setText("CRM");
            trackButtonClick("btn_click_crm_pageView");
            if (currentTab == EventKeys.TYPE_OTHER) {
                trackPageView("page_view_nearbyBusiness");
            } else {
                trackPageView("page_view_dataTrends");
            }
        }
        // Updated last, after the page-view branch above has used the old value.
        currentTab = tab;
    }

    private void initViews(Bundle savedInstanceState) {
        // Starts sensor-driven so the charts tab, which onCreate selects right after this, can
        // rotate.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        titleView = (TextView) findViewById(R.id.main_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLayout.open();
            }
        });
        // The CRM tab is visible and the arc menu hidden only when isAgency is 0 and the product
        // line is 100001; every other login hides the CRM tab and shows the arc menu.
        if (loginData.getIsAgency() == 0 && loginData.getProductLine() == 100001) {
            mCrmLayout.setVisibility(View.VISIBLE);
            mArcMenu1.setVisibility(View.INVISIBLE);
        } else {
            mCrmLayout.setVisibility(View.INVISIBLE);
            mArcMenu1.setVisibility(View.VISIBLE);
        }
        initBottomNav();
        // 设置Arc菜单按钮响应
        setupArcMenu(mArcMenu1, menuIcons);
        initDragLayout();
        // New fragment objects are built on every call, but they are attached below only when
        // firstLaunch is set; otherwise they are never attached and the containers keep the
        // fragments the fragment manager already holds.
        chartsFragment = ChartsFragment.newInstance();
        leftFragment = new MainLeftFragment();
        nearByFragment = NearByFragment.getInstance();
        crmFragment = new CrmMainFragment();
        // A LOGIN extra forces the fragments to be attached; clearing it afterwards stops a later
        // recreation with the same intent from forcing it again.
        if (getIntent().getBooleanExtra("LOGIN", false)) {
            firstLaunch = true;
            getIntent().putExtra("LOGIN", false);
        }
        if (firstLaunch) {
            // One transaction fills all four containers, including the left menu.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_charts, chartsFragment).replace(R.id.ll_main_left_replace, leftFragment).replace(R.id.fl_main_map, nearByFragment).replace(R.id.fl_main_crm, crmFragment).commit();
            firstLaunch = false;
        }

    }

    private void addRequest(ApiCallback<String> request) {
        // Created on first use, so the list stays null if no request was made; onStop checks for
        // that.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        pendingCallbacks.add(request);
    }

    private void setupArcMenu(ArcMenu arcMenu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            // position is the index into itemDrawables; with menuIcons, 0 opens the aptitude
            // screen, 1 the information screen and 2 the price-check screen, and any other index
            // only does nothing.
            arcMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        trackButtonClick("btn_click_arbitration_pageView");
                        startActivity(new Intent(MainActivity.this, AptitudeActivity.class));
                    } else if (position == 1) {
                        trackButtonClick("btn_click_eCard_pageView");
                        startActivity(new Intent(MainActivity.this, InformationActivity.class));
                    } else if (position == 2) {
                        trackButtonClick("btn_click_priceList_pageView");
                        startActivity(new Intent(MainActivity.this, checksPriceActivity.class));
                    }
                }
            });
            // Each item is hidden right after it is added to the menu.
            item.setVisibility(View.GONE);
        }
    }

    private void setScreenOrientation(int orientation) {
        // Skips the call when the requested orientation already matches, which avoids a redundant
        // setRequestedOrientation call.
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }

    private void trackPageView(String key) {
        // Sends the seconds since the tracker's last setStartTime as the page duration, with the
        // encoded username, product line and agency flag, then restarts the timer so the next page
        // starts from zero.
        statsTracker.recordEvent(context, key, String.valueOf(statsTracker.getElapsedSeconds()), "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
        statsTracker.setStartTime(System.currentTimeMillis());
    }

    private boolean isCacheSuccess(String result) {
        // Stays 0 when the text is not JSON or lacks data.cacheCode, so such responses count as
        // not cacheable. Example: {"data":{"cacheCode":1}} gives true, while
        // {"data":{"cacheCode":2}} or plain text gives false.
        int cacheCode = 0;
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject data = jsonObj.getJSONObject("data");
            cacheCode = data.getInt("cacheCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cacheCode == 1;
    }

    private void initDragLayout() {
        dragLayout = (DragLayout) findViewById(R.id.dl);
        dragLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
                // Opening the left menu pins the orientation and closes out the time on the
                // current tab, just as a tab switch does.
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                String duration = String.valueOf(statsTracker.getElapsedSeconds());
                if (currentTab == EventKeys.TYPE_ALL) {
                    statsTracker.recordEvent(context, "page_view_dataTrends", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
                } else if (currentTab == EventKeys.TYPE_OTHER) {
                    statsTracker.recordEvent(context, "page_view_nearbyBusiness", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
                } else {
                    statsTracker.recordEvent(context, "page_view_crm", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
                }
                statsTracker.setStartTime(System.currentTimeMillis());
            }

            @Override
            public void onDrag(float progress) {

            }

            @Override
            public void onClose() {
                if (currentTab == EventKeys.TYPE_ALL) {
                    // Closing hands the charts tab back to its own orientation handling through
                    // EventBus; the other tabs stay pinned.
                    EventBus.getDefault().post("setOrientation");
                } else {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake);
                iconView.startAnimation(anim);
                // The left-menu duration is the time since the last timer restart, which onOpen
                // set; the timer is not restarted here.
                statsTracker.recordEvent(context, "page_view_leftMenu", String.valueOf(statsTracker.getElapsedSeconds()), "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
            }
        });
    }

    private void requestCityList() {
        ApiCallback<String> request = new ApiCallback<String>(this, false) {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(logTag, "retStr:" + retStr);
                // Only a response whose data.cacheCode is 1 is written to disk and passed to
                // CityCateCache; any other code is only logged, and onError only prints the
                // exception.
                boolean isCacheToFile = isCacheSuccess(retStr);
                LogUtils.debug(logTag, "isCacheToFile:" + isCacheToFile);
                if (isCacheToFile) {
                    saveCacheFile("city.dat", retStr);
                    CityCateCache.getCityMap(loginData.getProductLine() + "_city.dat", MainActivity.this);
                }
            }
        };
        // Added before enqueueing, so onStop can cancel it even while the response is pending.
        addRequest(request);
        ApiClient.getInstance(this).fetchCityList(loginData.getIsAgency()).enqueue(request);
    }

    private void requestCategoryList() {
        ApiCallback<String> request = new ApiCallback<String>(this, false) {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(logTag, "retStr:" + retStr);
                boolean isCacheToFile = isCacheSuccess(retStr);
                LogUtils.debug(logTag, "isCacheToFile:" + isCacheToFile);
                if (isCacheToFile) {
                    saveCacheFile("category.dat", retStr);
                    CityCateCache.getCategoryMap(loginData.getProductLine() + "_category.dat", MainActivity.this);
                }
            }
        };
        addRequest(request);
        // The city list is requested by agency flag and the category list by product line.
        ApiClient.getInstance(this).fetchCategoryList(loginData.getProductLine()).enqueue(request);
    }

    @Override
    public void onBackPressed() {
    }

    private void requestPermissions() {
        // Uses request code 0, the code onActivityResult checks.
        PermissionsActivity.startForResult(this, 0, requiredPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches requestPermissions. PERMISSIONS_DENIED from PermissionsActivity
        // closes this screen.
        if (requestCode == 0) {
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                finish();
            }
        }
    }

    @Override
    public void onResult(int state, String message) {
        // Shows the message as a long toast; state is ignored.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPushMessage(Push.PushMessage pushMessage) {
        LogUtils.debug(logTag, "OnMessage:" + pushMessage.messageContent);
        // Only Notify is named; every other message type is labelled PassThrough.
        String messageType = pushMessage.messageType == Push.MessageType.Notify ? "Notify" : "PassThrough";
        String message;
        // The pushType entry appears in the line only when messageInfos exists.
        if (pushMessage.messageInfos != null) {
            message = String.format("messgeID:%s messageType:%s messaegContent:%s pushType:%s",
                    pushMessage.messageID, messageType, pushMessage.messageContent, pushMessage.messageInfos.get("pushType"));
        } else {
            message = String.format("messgeID:%s messageType:%s messaegContent:%s",
                    pushMessage.messageID, messageType, pushMessage.messageContent);
        }
        pushMessages.add(message);
        Message msg = Message.obtain();
        msg.obj = message;
        pushMessageId = pushMessage.messageID;

        // 解析msg中数据
        String msg_str = pushMessage.messageContent;
        try {
            // messageContent must be a JSON object with android_title, android_content and type; a
            // missing key or non-JSON text throws JSONException, which is printed, and no dialog
            // appears.
            JSONObject msg_obj = new JSONObject(msg_str);
            String title = msg_obj.getString("android_title");
            String content = msg_obj.getString("android_content");
            String type = msg_obj.getString("type");
            // Only type "1" shows a dialog; other types are only logged and stored.
            if (type.equals("1")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);

                alertDialogBuilder.setTitle(title);
                alertDialogBuilder
                        .setMessage(content)
                        .setPositiveButton("关闭", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports pushMessageId as it stands when the button is pressed,
                                // which is the id of the latest message received.
                                Push.getInstance().reportPushMessageClicked(pushMessageId);
                            }
                        });

                alertDialogBuilder.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegistered(String registerId) {
        String message = String.format("onDeviceIDAvalible :%s", registerId);
        LogUtils.debug(logTag, "onDeviceIDAvalible :" + message);
        // The registration id is only logged and added to pushMessages.
        pushMessages.add(message);
    }

    @Override
    public void onUnregistered(String registerId) {

    }

    @Override
    public void onNotificationClicked(String messageID) {
        LogUtils.debug(logTag, "onNotificationClicked :" + messageID);
    }

    public void trackButtonClick(String key) {
        statsTracker.recordEvent(this, key, "", "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));

    }

    public void loadCityData() {
        requestCityList();
    }

    public void loadCategoryData() {
        requestCategoryList();
    }

    // Returns -1 until the first tab has been selected.
    public int getCurrentTab() {
        return currentTab;
    }

    public void saveCacheFile(String filename, String json) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput("e_" + loginData.getProductLine() + "_" + filename, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            // Exceptions from opening or writing are caught with no action; the finally block
            // closes the stream whenever it was opened.
            fos.close();
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(activityLogTag, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        context = this;

        statsTracker = UbAnalysisManager.getInstance(getApplicationContext());
        // Starting the timer here makes the first page's duration count from creation.
        statsTracker.setStartTime(System.currentTimeMillis());
        StatusBarHelper.setColor(this, Color.parseColor("#000000"), 122);

        LoginDbHelper.init(context);
        loginData = LoginDbHelper.getLoginData();
        // With no saved login, only the login screen is started; views, requests, tabs and the
        // push listener are all skipped, and this activity stays open beneath it.
        if (loginData == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The list requests start before the views are built; their callbacks touch only
            // loginData and files.
            loadCityData();
            loadCategoryData();
            initViews(savedInstanceState);
            selectTab(EventKeys.TYPE_ALL);
            ((MyApplication) getApplication()).setPushListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        ((MyApplication) getApplication()).setPushListener(null);
        // A finished screen's fragments are gone; the next launch attaches new ones.
        if (isFinishing()) {
            firstLaunch = true;
        }
        super.onDestroy();
        Log.d(activityLogTag, "onDestroy: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String key) {
        LogUtils.debug("eventBus-->", key);

        // Landscape hides the title bar, bottom navigation, its divider and the arc menu.
        if (key.equals("mainLandscape")) {
            mUpbottomnavline.setVisibility(View.GONE);
            mBottomnav.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.GONE);
            mArcMenu1.setVisibility(View.GONE);

        } else if (key.equals("mainPortrait")) {
            mUpbottomnavline.setVisibility(View.VISIBLE);
            mBottomnav.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.VISIBLE);
            // Back in portrait, the arc menu reappears only for agency logins (isAgency 1);
            // otherwise it stays GONE from the landscape step.
            if (loginData.getIsAgency() == 1) {
                mArcMenu1.setVisibility(View.VISIBLE);
            }
        }
        // Checked apart from the orientation keys, so any poster of this event refetches both
        // lists.
        if (key.equals("fetchCityAndCate")) {
            loadCityData();
            loadCategoryData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read first so the duration covers the time since the last timer restart; onResume
        // restarts the timer.
        String duration = String.valueOf(statsTracker.getElapsedSeconds());
        // loginData is null when onCreate sent the user to log in; it is read again here in case a
        // login has been saved since, and the event is logged with empty identity fields if it is
        // still missing.
        if (loginData == null) {
            LoginDbHelper.init(context);
            loginData = LoginDbHelper.getLoginData();
        }
        if (currentTab == EventKeys.TYPE_ALL) {
            if (loginData == null) {
                statsTracker.recordEvent(context, "page_view_dataTrends", duration, "", "", "", "", "", "");
            } else {
                statsTracker.recordEvent(context, "page_view_dataTrends", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
            }


        } else if (currentTab == EventKeys.TYPE_OTHER) {
            if (loginData == null) {
                statsTracker.recordEvent(context, "page_view_nearbyBusiness", duration, "", "", "", "", "", "");
            } else {
                statsTracker.recordEvent(context, "page_view_nearbyBusiness", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
            }

        } else {
            if (loginData == null) {
                statsTracker.recordEvent(context, "page_view_crm", duration, "", "", "", "", "", "");
            } else {
                statsTracker.recordEvent(context, "page_view_crm", duration, "", StringUtils.encode(loginData.getUsername()), String.valueOf(loginData.getProductLine()), "", "", String.valueOf(loginData.getIsAgency()));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsTracker.setStartTime(System.currentTimeMillis());
        // Created once and reused on later resumes.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // Checked on every resume, so the permission screen starts again whenever any listed
        // permission is still missing.
        if (permissionChecker.lacksAnyPermission(requiredPermissions)) {
            requestPermissions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs again after each onStop, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels every request added so far, whether it has finished or not.
        if (pendingCallbacks != null) {
            for (ApiCallback<String> callback : pendingCallbacks) {
                callback.cancel();
            }
        }

        // Once unregistered, string events posted while the screen is stopped do not reach
        // onEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
