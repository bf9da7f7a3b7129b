/*
 * Tests the city picker's sorting: names are tagged with the upper-case first letter of their
 * pinyin (or "#"), sorted by PinyinComparator, then read back through SortAdapter's section
 * positions and row headers. A second test checks that SideBar turns a touch height into its first
 * and last entries.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

    private static SortModel row(String name, String letters) {
        SortModel m = new SortModel();
        m.setName(name);
        m.setSortLetters(letters);
        return m;
    }

    /** The city picker's list: hot rows, names by the first letter of their pinyin, "全部". */
    @Test
    public void cityNamesInPickerOrder() {
        CharacterParser parser = CharacterParser.getInstance();
        List<SortModel> list = new ArrayList<SortModel>();
        list.add(row("深圳", "热门"));
        list.add(row("北京", "热门"));
        for (String name : new String[] { "郑州", "123", "常州", "安庆", "包头", "阿坝", "成都" }) {
            // toPinyin("常州") gives "changzhou", so the tag is "C"; a name whose pinyin does not
            // start with a Latin letter, such as "123", is tagged "#".
            String letter = parser.toPinyin(name).substring(0, 1).toUpperCase();
            list.add(row(name, letter.matches("[A-Z]") ? letter : "#"));
        }
        list.add(row("全部", "全部"));
        // Collections.sort is stable, so rows the comparator treats as equal keep their insertion
        // order; the expected list shows both "热门" rows first as inserted, then "全部", then A to Z
        // with 安庆 ahead of 阿坝, and "#" last.
        Collections.sort(list, new PinyinComparator());

        List<String> names = new ArrayList<String>();
        for (SortModel m : list) {
            names.add(m.getName());
        }
        assertEquals(Arrays.asList("深圳", "北京", "全部", "安庆", "阿坝", "包头", "常州", "成都", "郑州", "123"), names);
        assertEquals("changzhou", parser.toPinyin("常州"));

        SortAdapter adapter = new SortAdapter(Robolectric.buildActivity(Activity.class).get(), list);
        // The first row of each section: 热 at 0, C at 6 (常州), # at 9 (123); a letter with no rows
        // such as Q gives -1.
        assertEquals(0, adapter.getPositionForSection('热'));
        assertEquals(6, adapter.getPositionForSection('C'));
        assertEquals(9, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('Q'));
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        // Row 6 is the first C row, so it shows its catalog header; row 7 (成都) shares the letter
        // and hides it.
        assertEquals(View.VISIBLE, adapter.getView(6, null, parent).findViewById(com.dortefen.wbmarketing.R.id.catalog).getVisibility());
        assertEquals(View.GONE, adapter.getView(7, null, parent).findViewById(com.dortefen.wbmarketing.R.id.catalog).getVisibility());
    }

    @Test
    public void sideBarReportsTouchedLetter() {
        SideBar bar = new SideBar(Robolectric.buildActivity(Activity.class).get());
        // Laid out 30 by 280 with no measure pass; the touch heights below are within that height.
        bar.layout(0, 0, 30, 280);
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        for (float y : new float[] { 5f, 275f }) {
            MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0);
            bar.dispatchTouchEvent(e);
        }
        // y 5 picks the top entry and y 275 the bottom one.
        assertEquals(Arrays.asList("热门", "#"), letters);
    }
}
