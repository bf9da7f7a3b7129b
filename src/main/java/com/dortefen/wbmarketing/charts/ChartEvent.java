/*
 * Carries a city and a category selection, each as a path and a display name, together with an int
 * type, from one chart page to the others. Every field is set once in the constructor and only
 * read afterwards through getters, so an event cannot change after it is built; toString prints
 * all five fields.
 */
package com.dortefen.wbmarketing.charts;

/**
 * Description 图表页之间同步城市和类别选择的事件
 * type 1: for the VIP page, 2: for the line page, 3: for the pie page.
 */
public class ChartEvent {
    private String cityPath;
    private String categoryPath;
    private String cityName;
    private String cateName;
    private int type;

    public ChartEvent(String cityPath, String categoryPath, String cityName, String cateName, int type) {
        this.cityPath = cityPath;
        this.categoryPath = categoryPath;
        this.cityName = cityName;
        this.cateName = cateName;
        this.type = type;
    }

    public String getCityPath() {
        return cityPath;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCateName() {
        return cateName;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ChartEvent{cityPath=" + cityPath + ", categoryPath=" + categoryPath + ", cityName=" + cityName
                + ", cateName=" + cateName + ", type=" + type + "}";
    }
}
