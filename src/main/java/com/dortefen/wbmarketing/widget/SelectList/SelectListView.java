/*
 * Builds three side-by-side ListViews and walks nested maps as the user clicks. Each chosen name
 * is looked up in the current level's map; for categories its cateid is recorded, and its subcate
 * map becomes the next list. setData must run before show and before any click, because it
 * supplies the maps, the name arrays and the callback, and it fills the data map. A final choice
 * writes a name and an id path into data, hides the panel and calls the callback. getData hands
 * out that same map.
 */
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A drop-down panel that picks a city, or a category down its levels (up to three lists side by
 * side), from the cached maps. The choice is kept under the keys topNavCity, topNavCate,
 * dispCityFullPath and dispCateFullPath (the ids of the chosen levels joined by commas), which
 * start from the last choice saved in the "PRICE" preferences or else from the login's defaults.
 */
public class SelectListView extends LinearLayout {

    private final ListView[] lists = new ListView[3];
    /**
     * levelMaps[i] is the map whose keys are the names shown in lists[i]; levelIds[i] is the
     * cateid chosen there.
     */
    private final Map[] levelMaps = new Map[3];
    private final String[] levelIds = new String[3];
    private Map categoryMap, cityMap;
    private String[] cityNames, categoryNames;
    private SelectListCallback callback;
    private Map<String, String> data = new HashMap<>();
    private boolean cityMode;

    public SelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.nearby_panel_bg));
        for (int i = 0; i < lists.length; i++) {
            final int level = i;
            lists[i] = new ListView(context);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onChoice(level, (String) parent.getItemAtPosition(position));
                }
            });
            // Width 0 with weight 1: the visible lists share the width equally, and GONE ones take
            // no space.
            addView(lists[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setData(Map categoryMap, Map cityMap, String[] cityNames, String[] categoryNames, SelectListCallback callback) {
        this.categoryMap = categoryMap;
        this.cityMap = cityMap;
        this.cityNames = cityNames;
        this.categoryNames = categoryNames;
        this.callback = callback;
        // A value saved under the same key in "PRICE" wins; each missing key falls back separately
        // to the matching field of the login record.
        SharedPreferences last = getContext().getSharedPreferences("PRICE", Context.MODE_PRIVATE);
        LoginDataBean login = LoginDbHelper.getLoginData();
        data.put("topNavCity", last.getString("topNavCity", login.getDispCityFullName()));
        data.put("topNavCate", last.getString("topNavCate", login.getDispCateFullName()));
        data.put("dispCityFullPath", last.getString("dispCityFullPath", login.getDispCityFullPath()));
        data.put("dispCateFullPath", last.getString("dispCateFullPath", login.getDispCateFullPath()));
    }

    public Map getData() {
        // Returns the live map, not a copy, so the caller sees later choices and its own changes
        // show here.
        return data;
    }

    /** Opens the city list (isCity) or the first level of the categories. */
    public void show(boolean isCity) {
        cityMode = isCity;
        String[] names = isCity ? cityNames : categoryNames;
        levelMaps[0] = isCity ? cityMap : categoryMap;
        // The names are copied into a new list; a null array shows an empty list.
        fill(0, names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names)));
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /** Shows the names at one level and hides the levels below it. */
    private void fill(int level, ArrayList<String> names) {
        lists[level].setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < lists.length; i++) {
            lists[i].setVisibility(i <= level ? VISIBLE : GONE);
        }
    }

    private void onChoice(int level, String name) {
        // The name must be a key of this level's map, or node is null and the next lookup throws.
        Map node = (Map) levelMaps[level].get(name);
        if (cityMode) {
            choose("topNavCity", name, "dispCityFullPath", (String) node.get("cityid"));
            return;
        }
        levelIds[level] = (String) node.get("cateid");
        Map children = (Map) node.get("subcate");
        // A category with a non-empty subcate map opens the next list unless it is already at the
        // third level; otherwise the choice is final.
        if (level + 1 < lists.length && children != null && !children.isEmpty()) {
            levelMaps[level + 1] = children;
            fill(level + 1, new ArrayList<String>(children.keySet()));
            return;
        }
        // Only the ids of levels 0 to level are joined, so ids left over from a deeper earlier
        // pass are ignored: with levelIds "3" and "17" at level 1 the path is "3,17".
        StringBuilder path = new StringBuilder(levelIds[0]);
        for (int i = 1; i <= level; i++) {
            path.append(',').append(levelIds[i]);
        }
        choose("topNavCate", name, "dispCateFullPath", path.toString());
    }

    private void choose(String nameKey, String name, String pathKey, String path) {
        data.put(nameKey, name);
        data.put(pathKey, path);
        dismiss();
        // callback must have been set by setData before a choice, or this call throws.
        callback.onSelectionChanged();
    }
}
