/*
 * Lets a logged-in user pick a city and a category, then shows the matching price list. onCreate
 * binds the views and sets up the UI. It then loads the user's product line and the city and
 * category data into the SelectListView, reads the selector's current choice and requests prices.
 * Each later choice arrives through onSelectionChanged and runs the same read-then-apply path.
 * applyFilters turns the selector's comma-separated full paths into the ids the price API needs
 * and updates the two top buttons; if the request fails, their old text is restored. onStop writes
 * the current selection to the "PRICE" preferences.
 */
package com.dortefen.wbmarketing.prices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseActivity;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.Bean.PricesDetialBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.widget.SelectList.SelectListCallback;
import com.dortefen.wbmarketing.widget.SelectList.SelectListView;

import statusbar.util.StatusBarHelper;

import java.util.List;
import java.util.Map;

public class checksPriceActivity extends BaseActivity implements View.OnClickListener,SelectListCallback {

    @BindView(R.id.select_view)
    SelectListView selectListView;
    @BindView(R.id.ll_price) LinearLayout ll_price;
    @BindView(R.id.cityButton) Button cityButton;
    @BindView(R.id.categoryButton) Button categoryButton;
    @BindView(R.id.apti_cancel) ImageView bt_back;
    @BindView(R.id.price_list) RecyclerView price_list;


    private String dispCityFullPath = "";  //顶部弹窗显示的完整城市id值
    private String dispCateFullPath = "";  //顶部弹窗显示的完整类型id值
    private String topNavCity;     //顶部城市导航显示的城市名
    private String topNavCategory;        //顶部城市导航显示的完整类型名
    /**
     * Ids sent to the price API, derived in resolveFilterIds. Each keeps its last value when a
     * path has too few parts to replace it.
     */
    private String cateId = "";
    private String cityId = "";
    /**
     * Read from the login data. It stays 0 when no login record exists, and the selector then gets
     * no data.
     */
    private long productLine;
    private Map categoryMap;
    private Map cityMap;
    LoginDataBean pageLoginData;
    String username;
    private String savedCityText = "";
    private String savedCategoryText = "";
    int agencyFlag;
    String[] cityNames;
    String[] categoryNames;

    /**
     * A new adapter replaces the old one on each successful response, so each result list is shown
     * on its own.
     */
    private void showPrices(List<PricesDetialBean> prices){
        PriceListAdapter adapter=new PriceListAdapter(this,prices);
        price_list.setAdapter(adapter);
    }

    private void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        StatusBarHelper.setColor(this, Color.parseColor("#000000"),122);
        ll_price.setOnClickListener(this);
        // The price area stays hidden until the first successful response makes it visible.
        ll_price.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        price_list.setLayoutManager(layoutManager);
        price_list.setHasFixedSize(true);


    }

    // 读缓存，获取此用户登录后保存在DB中的产品信息，用以请求价格信息
    private void initSelectData() {

        //从DB获取用户所属产品信息
        LoginDbHelper.init(this);
        // Returns null when no login record exists; every field set below is then left unset.
        pageLoginData= LoginDbHelper.getLoginData();

        if(pageLoginData != null){
            //获取当前品类下分类的Json数据并解析
            productLine = pageLoginData.getProductLine();
            username = pageLoginData.getUsername();
            agencyFlag = pageLoginData.getIsAgency();
            // Cache file names are keyed by product line, e.g. a product line of 100001 reads
            // 100001_category.dat and 100001_city.dat.
            String categoryFile = productLine+"_category.dat";
            String cityFile = productLine+"_city.dat";
            categoryMap = CityCateCache.getCategoryMap(categoryFile,this);
            cityMap = CityCateCache.getCityMap(cityFile,this);
            categoryNames = CityCateCache.getCategoryNames(categoryFile,this);
            cityNames = CityCateCache.getCityNames(cityFile,this);
            //设置选择器数据
            selectListView.setData(categoryMap,cityMap,cityNames,categoryNames,this);
        }

    }

    //价格请求 并更新按钮的文字显示
    private void applyFilters() {
        resolveFilterIds();
        // The current texts are kept before they are overwritten, so onError can put them back
        // when the request fails.
        savedCityText = (String) cityButton.getText();  //缓存当前城市名
        savedCategoryText = (String) categoryButton.getText(); //缓存当前行业名
        cityButton.setText(topNavCity);
        categoryButton.setText(topNavCategory);
        requestPrices();
    }

    private void requestPrices() {
        // The request runs asynchronously; only the callbacks below touch the buttons and the
        // list.
        ApiClient.getInstance(this)
                .getPriceList(productLine, cateId, cityId)
                .enqueue(new ApiCallback<List<PricesDetialBean>>(this) {
                    @Override
                    public void onError(ApiException e) {
                        cityButton.setText(savedCityText);
                        categoryButton.setText(savedCategoryText);
                        Toast.makeText(checksPriceActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<PricesDetialBean> priceData) {
                        // A null body leaves the current list and its visibility as they are.
                        if(priceData != null){
                            showPrices(priceData);
                            if(ll_price.getVisibility() == View.GONE){
                                ll_price.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /*返回价格接口所需的cateId和cityId*/
    private void resolveFilterIds() {
        String[] cateParts = dispCateFullPath.split(",");
        String[] cityParts = dispCityFullPath.split(",");
        if (cityParts.length > 0) cityId = cityParts[0];
        if (productLine== 100001 ){
            if (cateParts.length > 1) {
                cateId = cateParts[1];
            }
        } else {
            if (cateParts.length > 2) {
                cateId = cateParts[2];
                if(cateId.equals("0")){
                    cateId = cateParts[1];
                }
            } else {
                if (cateParts.length > 1) {
                    cateId = cateParts[1];
                }
                // Also runs for a one-part path, so a "0" left from an earlier choice is replaced
                // by the first part.
                if(cateId.equals("0")){
                    cateId = cateParts[0];
                }
            }
        }
    }

    private void readSelectorData() {
        // The selector hands back its choice as a map under these four keys; onStop writes the
        // same keys to preferences.
        Map mapData = selectListView.getData();
        topNavCategory = (String) mapData.get("topNavCate");
        topNavCity = (String) mapData.get("topNavCity");
        dispCityFullPath = (String) mapData.get("dispCityFullPath");
        dispCateFullPath = (String) mapData.get("dispCateFullPath");
    }

    @Override
    protected String getPageName() {
        return "page_view_priceList";
    }

    @Override
    public void onSelectionChanged(){
        readSelectorData();
        applyFilters();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open selector and leaves the page only when the selector is closed.
        if (selectListView.isShowing()) {
            selectListView.dismiss();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apti_cancel: //返回
                finish();
                break;
            case R.id.cityButton:
                reportEventWithValue("btn_click_topMenu_chooseCity", topNavCity);
                selectListView.show(true);
                break;
            case R.id.categoryButton:
                reportEventWithValue("btn_click_topMenu_chooseType", topNavCity);
                selectListView.show(false);
                break;

            case R.id.ll_price:
                // Tapping the price area closes the selector if it is open.
                if (selectListView.isShowing()) {
                    selectListView.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checks_price);
        ButterKnife.bind(this);
        initViews();  //初始化ui
        // The order matters. The selector must have its data before readSelectorData asks it for
        // the current choice, and the ids must be read before the first request is sent.
        initSelectData();  //加载品类和城市数据  初始化选择器
        readSelectorData();
        applyFilters();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved in onStop so the selection is stored when the page leaves the foreground; commit
        // writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("PRICE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("dispCityFullPath", dispCityFullPath);
        editor.putString("dispCateFullPath", dispCateFullPath);
        editor.putString("topNavCity", topNavCity);
        editor.putString("topNavCate", topNavCategory);
        editor.commit();
    }
}
