/*
 * Comparator for SortModel rows. It maps each row's sort letters to one of four ranks and compares
 * the ranks first.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

import java.util.Comparator;

/**
 * Orders the rows by section: "热门" first, then "全部", then the letters A-Z, "#" last. Rows of
 * one section keep their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int rank1 = rank(o1.getSortLetters());
        int rank2 = rank(o2.getSortLetters());
        if (rank1 != rank2) {
            return rank1 - rank2;
        }
        // Only rank 2, any string other than the special ones, compares by string order, so "B"
        // sorts before "C". Ranks 0, 1 and 3 return 0, so a stable sort keeps their input order.
        return rank1 == 2 ? o1.getSortLetters().compareTo(o2.getSortLetters()) : 0;
    }

    private int rank(String letters) {
        if ("热门".equals(letters)) {
            return 0;
        } else if ("全部".equals(letters)) {
            return 1;
        } else if ("#".equals(letters) || letters == null) {
            // A null sort letter ranks with "#", at the end.
            return 3;
        }
        return 2;
    }
}
