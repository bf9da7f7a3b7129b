package com.dortefen.wbmarketing.widget.SelectList;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A drop-down panel that picks a city or a category (with its sub-category, when it has any)
 * from the cached maps. The choice is kept under the keys topNavCity, topNavCate,
 * dispCityFullPath and dispCateFullPath, which start from the last choice saved in the "PRICE"
 * preferences or else from the login's defaults.
 */
public class SelectListView extends LinearLayout {

    private ListView firstList, secondList;
    private Map categoryMap, cityMap;
    private String[] cityNames, categoryNames;
    private SelectListCallback callback;
    private Map<String, String> data = new HashMap<>();
    private boolean cityMode;
    private Map subCategoryMap;
    private String categoryId;

    public SelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.nearby_panel_bg));
        firstList = new ListView(context);
        secondList = new ListView(context);
        addView(firstList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(secondList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFirstChoice((String) parent.getItemAtPosition(position));
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                String subId = (String) ((Map) subCategoryMap.get(name)).get("cateid");
                choose("topNavCate", name, "dispCateFullPath", categoryId + "," + subId);
            }
        });
    }

    public void setData(Map categoryMap, Map cityMap, String[] cityNames, String[] categoryNames, SelectListCallback callback) {
        this.categoryMap = categoryMap;
        this.cityMap = cityMap;
        this.cityNames = cityNames;
        this.categoryNames = categoryNames;
        this.callback = callback;
        SharedPreferences last = getContext().getSharedPreferences("PRICE", Context.MODE_PRIVATE);
        LoginDataBean login = LoginDbHelper.getLoginData();
        data.put("topNavCity", last.getString("topNavCity", login.getDispCityFullName()));
        data.put("topNavCate", last.getString("topNavCate", login.getDispCateFullName()));
        data.put("dispCityFullPath", last.getString("dispCityFullPath", login.getDispCityFullPath()));
        data.put("dispCateFullPath", last.getString("dispCateFullPath", login.getDispCateFullPath()));
    }

    public Map getData() {
        return data;
    }

    /** Opens the city list (isCity) or the category list. */
    public void show(boolean isCity) {
        cityMode = isCity;
        String[] names = isCity ? cityNames : categoryNames;
        firstList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                names == null ? new String[0] : names));
        secondList.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void onFirstChoice(String name) {
        if (cityMode) {
            choose("topNavCity", name, "dispCityFullPath", (String) ((Map) cityMap.get(name)).get("cityid"));
            return;
        }
        Map category = (Map) categoryMap.get(name);
        categoryId = (String) category.get("cateid");
        subCategoryMap = (Map) category.get("subcate");
        if (subCategoryMap == null || subCategoryMap.isEmpty()) {
            choose("topNavCate", name, "dispCateFullPath", categoryId);
        } else {
            secondList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                    new ArrayList<String>(subCategoryMap.keySet())));
            secondList.setVisibility(VISIBLE);
        }
    }

    private void choose(String nameKey, String name, String pathKey, String path) {
        data.put(nameKey, name);
        data.put(pathKey, path);
        dismiss();
        callback.requestPermissions();
    }
}
