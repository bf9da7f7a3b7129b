/*
 * A plain holder for one list row: the display name, and the sort letters that PinyinComparator
 * ranks and SortAdapter groups by.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

/**
 * One row of the sorted list: the name shown and the section it is listed under ("热门", "全部",
 * a letter A-Z or "#").
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
